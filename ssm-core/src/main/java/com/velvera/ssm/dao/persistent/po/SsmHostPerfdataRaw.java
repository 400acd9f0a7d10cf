package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * POJO of host performance data.
 *
 */
public class SsmHostPerfdataRaw implements Serializable {

    /**
     * The version id is fixed at 1, so adding or removing fields does not change it. Older
     * serialized instances still read back, and any new fields come back at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until setHostPerfdataRawId is called, because neither constructor sets it.
     */
    private Integer hostPerfdataRawId;
    private Integer instanceId;
    private Integer hostObjectId;
    /**
     * Of the host rows, only this class has a host check id and a return code. The 1day and 1hour
     * classes have no such fields.
     */
    private int hostchecksId;
    private String name;
    private Date measurementDate;
    /**
     * The five measurement values are primitive doubles. An unset value reads as 0.0, so a missing
     * threshold and a real zero look the same.
     */
    private double currentValue;
    private double minValue;
    private double maxValue;
    private double warnValue;
    private double critValue;
    private String uom;
    /**
     * This is a plain int with no range check, so any value passed in is stored as is.
     */
    private int returnCode;

    /**
     * Instantiates a new SsmHostPerfdataRaw object.
     */
    public SsmHostPerfdataRaw() {

    }

    /**
     * Instantiates a new SsmHostPerfdataRaw object.
     *
     * @param hostchecksId     the host check id
     * @param name             the name
     * @param measurementDate  the measurement date
     * @param currentValue     the current value
     * @param minValue         the min value
     * @param maxValue         the max value
     * @param warnValue        the warn value
     * @param critValue        the critical value
     * @param uom              the unit of measurement symbol
     * @param returnCode       the return code
     */
    public SsmHostPerfdataRaw(final int hostchecksId, final String name, final Date measurementDate,
                              final double currentValue, final double minValue, final double maxValue,
                              final double warnValue, final double critValue, final String uom,
                              final int returnCode) {
        // This overload leaves instanceId and hostObjectId null, and the row id null as in every
        // constructor.
        super();
        this.hostchecksId = hostchecksId;
        this.name = name;
        // The caller's Date object is kept, not copied, so changing that Date later also changes
        // this row's measurement time.
        this.measurementDate = measurementDate;
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.warnValue = warnValue;
        this.critValue = critValue;
        this.uom = uom;
        this.returnCode = returnCode;
    }

    /**
     * Instantiates a new SsmHostPerfdataRaw object.
     *
     * @param instanceId       the instance id
     * @param hostObjectId     the host object id
     * @param hostchecksId     the host check id
     * @param name             the name
     * @param measurementDate  the measurement date
     * @param currentValue     the current value
     * @param minValue         the min value
     * @param maxValue         the max value
     * @param warnValue        the warn value
     * @param critValue        the critical value
     * @param uom              the unit of measurement symbol
     * @param returnCode       the return code
     */
    public SsmHostPerfdataRaw(final Integer instanceId, final Integer hostObjectId, final int hostchecksId,
                              final String name, final Date measurementDate, final double currentValue,
                              final double minValue, final double maxValue, final double warnValue,
                              final double critValue, final String uom, final int returnCode) {
        // This takes the same values as the shorter overload with instanceId and hostObjectId
        // first, which moves hostchecksId to third place.
        super();
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.hostchecksId = hostchecksId;
        this.name = name;
        this.measurementDate = measurementDate;
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.warnValue = warnValue;
        this.critValue = critValue;
        this.uom = uom;
        this.returnCode = returnCode;
    }

    /**
     * Gets the host performance data id.
     *
     * @return the host performance data id
     */
    public Integer getHostPerfdataRawId() {
        return this.hostPerfdataRawId;
    }

    /**
     * Sets the host performance data id.
     *
     * @param hostPerfdataRawId the new host performance data id
     */
    public void setHostPerfdataRawId(final Integer hostPerfdataRawId) {
        this.hostPerfdataRawId = hostPerfdataRawId;
    }

    /**
     * Gets the instance id.
     *
     * @return the instance id
     */
    public Integer getInstanceId() {
        return this.instanceId;
    }

    /**
     * Sets the instance id.
     *
     * @param instanceId the new instance id
     */
    public void setInstanceId(final Integer instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Gets the host object id.
     *
     * @return the host object id
     */
    public Integer getHostObjectId() {
        return this.hostObjectId;
    }

    /**
     * Sets the host object id.
     *
     * @param hostObjectId the new host object id
     */
    public void setHostObjectId(final Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    /**
     * Gets the host check id.
     *
     * @return the host check id
     */
    public int getHostchecksId() {
        return this.hostchecksId;
    }

    /**
     * Sets the host check id.
     *
     * @param hostchecksId the new host check id
     */
    public void setHostchecksId(final int hostchecksId) {
        this.hostchecksId = hostchecksId;
    }

    /**
     * Gets the measurement time.
     *
     * @return the measurement time
     */
    public Date getMeasurementDate() {
        // Returns the stored Date itself, so a caller that modifies it modifies this object.
        return this.measurementDate;
    }

    /**
     * Sets the measurement time.
     *
     * @param measurementDate the measurement time
     */
    public void setMeasurementDate(final Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    /**
     * Gets the current value.
     *
     * @return the current value
     */
    public double getCurrentValue() {
        return this.currentValue;
    }

    /**
     * Sets the current value.
     *
     * @param currentValue the new current value
     */
    public void setCurrentValue(final double currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Gets the min value.
     *
     * @return the min value
     */
    public double getMinValue() {
        return this.minValue;
    }

    /**
     * Sets the min value.
     *
     * @param minValue the new min value
     */
    public void setMinValue(final double minValue) {
        this.minValue = minValue;
    }

    /**
     * Gets the max value.
     *
     * @return the max value
     */
    public double getMaxValue() {
        return this.maxValue;
    }

    /**
     * Sets the max value.
     *
     * @param maxValue the new max value
     */
    public void setMaxValue(final double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Gets the warn value.
     *
     * @return the warn value
     */
    public double getWarnValue() {
        return this.warnValue;
    }

    /**
     * Sets the warn value.
     *
     * @param warnValue the new warn value
     */
    public void setWarnValue(final double warnValue) {
        this.warnValue = warnValue;
    }

    /**
     * Gets the critical value.
     *
     * @return the critical value
     */
    public double getCritValue() {
        return this.critValue;
    }

    /**
     * Sets the critical value.
     *
     * @param critValue the new critical value
     */
    public void setCritValue(final double critValue) {
        this.critValue = critValue;
    }

    /**
     * Gets the uom.
     *
     * @return the uom
     */
    public String getUom() {
        return this.uom;
    }

    /**
     * Sets the uom.
     *
     * @param uom the new uom
     */
    public void setUom(final String uom) {
        this.uom = uom;
    }

    /**
     * Gets the return code.
     *
     * @return the return code
     */
    public int getReturnCode() {
        return this.returnCode;
    }

    /**
     * Sets the return code.
     *
     * @param returnCode the new return code
     */
    public void setReturnCode(final int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(final String name) {
        this.name = name;
    }
}
