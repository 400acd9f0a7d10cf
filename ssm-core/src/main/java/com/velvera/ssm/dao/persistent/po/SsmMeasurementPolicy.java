/*
 * Carries one measurement summary for a date: an average, a minimum and a maximum, linked to an
 * instance and an object by their ids. The values are stored exactly as passed. The class does not
 * compute the statistics and does not check that the minimum, average and maximum are in order.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmMeasurementPolicy implements Serializable {

    /**
     * Only setMeasurementId assigns this field, so it is null after construction through any
     * constructor.
     */
    private Integer measurementId;
    private Integer instanceId;
    private Integer objectId;
    private Date measurementDate;
    /**
     * The three values are primitive doubles, so the no-argument constructor leaves each at 0.0
     * rather than null. A reader cannot tell an unset value from a measured zero.
     */
    private double avgValue;
    private double minValue;
    private double maxValue;

    public SsmMeasurementPolicy() {
    }

    /**
     * Leaves instanceId and objectId null until their setters are called, so this record is not
     * linked to any instance or object until then.
     */
    public SsmMeasurementPolicy(Date measurementDate, double avgValue, double minValue, double maxValue) {
        this.measurementDate = measurementDate;
        this.avgValue = avgValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public SsmMeasurementPolicy(Integer instanceId, Integer objectId, Date measurementDate, double avgValue, double minValue, double maxValue) {
        this.instanceId = instanceId;
        this.objectId = objectId;
        this.measurementDate = measurementDate;
        this.avgValue = avgValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    public Integer getMeasurementId() {
        return this.measurementId;
    }

    public void setMeasurementId(Integer measurementId) {
        this.measurementId = measurementId;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getObjectId() {
        return this.objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public Date getMeasurementDate() {
        return this.measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public double getAvgValue() {
        return this.avgValue;
    }

    public void setAvgValue(double avgValue) {
        this.avgValue = avgValue;
    }

    public double getMinValue() {
        return this.minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

}
