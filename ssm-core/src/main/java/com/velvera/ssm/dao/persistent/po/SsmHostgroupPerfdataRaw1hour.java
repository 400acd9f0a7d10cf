package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Same fields as SsmHostgroupPerfdataRaw, plus an int counter.
 */
public class SsmHostgroupPerfdataRaw1hour implements Serializable {
    /**
     * Null until setHostgroupPerfdataRaw1hourId is called, because no constructor sets it.
     */
    private Integer hostgroupPerfdataRaw1hourId;
    private Integer instanceId;
    private Integer hostgroupObjectId;
    private Date measurementDate;
    private double totalAvgValue;
    private double totalMinValue;
    private double totalMaxValue;
    private double totalWarnValue;
    private double totalCritValue;
    private double deratedPower;
    private String name;
    /**
     * Starts at 0 unless a constructor or the setter gives it a value. No bounds check is made.
     */
    private int counter;

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw1hour object.
     *
     * @param counter the counter
     */
    public SsmHostgroupPerfdataRaw1hour(int counter) {
        // Only the counter is set here. The ids, date and name stay null, and every double stays
        // 0.0.
        this.counter = counter;
    }

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw1hour object.
     */
    public SsmHostgroupPerfdataRaw1hour() {

    }

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw1hour object.
     *
     * @param measurementDate the measurement date
     * @param totalAvgValue   the total avg value
     * @param totalMinValue   the total min value
     * @param totalMaxValue   the total max value
     * @param totalWarnValue  the total warn value
     * @param totalCritValue  the total critical value
     * @param deratedPower    the derated power
     * @param name            the name
     * @param counter         the counter
     */
    public SsmHostgroupPerfdataRaw1hour(final Date measurementDate, final double totalAvgValue,
                                        final double totalMinValue, final double totalMaxValue,
                                        final double totalWarnValue, final double totalCritValue,
                                        final double deratedPower, final String name, final int counter) {
        // This overload leaves instanceId, hostgroupObjectId and the row id null.
        super();
        // The caller's Date object is kept, not copied.
        this.measurementDate = measurementDate;
        // An int passed in any of these double slots widens silently, so an argument meant for
        // counter that lands here still compiles.
        this.totalAvgValue = totalAvgValue;
        this.totalMinValue = totalMinValue;
        this.totalMaxValue = totalMaxValue;
        this.totalWarnValue = totalWarnValue;
        this.totalCritValue = totalCritValue;
        this.deratedPower = deratedPower;
        this.name = name;
        // The counter is the last argument in both full constructors.
        this.counter = counter;
    }

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw1hour object.
     *
     * @param instanceId      the instance id
     * @param hostgroupObjectId the hostgroup object id
     * @param measurementDate the measurement date
     * @param totalAvgValue   the total avg value
     * @param totalMinValue   the total min value
     * @param totalMaxValue   the total max value
     * @param totalWarnValue  the total warn value
     * @param totalCritValue  the total critical value
     * @param deratedPower    the derated power
     * @param name            the name
     * @param counter         the counter
     */
    public SsmHostgroupPerfdataRaw1hour(final Integer instanceId, final Integer hostgroupObjectId,
                                        final Date measurementDate, final double totalAvgValue,
                                        final double totalMinValue, final double totalMaxValue,
                                        final double totalWarnValue, final double totalCritValue,
                                        final double deratedPower, final String name, final int counter) {
        // The ids come first, then the same nine values in the same order as the shorter overload.
        super();
        this.instanceId = instanceId;
        this.hostgroupObjectId = hostgroupObjectId;
        this.measurementDate = measurementDate;
        this.totalAvgValue = totalAvgValue;
        this.totalMinValue = totalMinValue;
        this.totalMaxValue = totalMaxValue;
        this.totalWarnValue = totalWarnValue;
        this.totalCritValue = totalCritValue;
        this.deratedPower = deratedPower;
        this.name = name;
        this.counter = counter;
    }

    /**
     * Gets the hostgroup performance data id.
     *
     * @return the hostgroup performance data id
     */
    public Integer getHostgroupPerfdataRaw1hourId() {
        return this.hostgroupPerfdataRaw1hourId;
    }

    /**
     * Sets the hostgroup performance data id.
     *
     * @param hostgroupPerfdataRaw1hourId the new hostgroup performance data id
     */
    public void setHostgroupPerfdataRaw1hourId(final Integer hostgroupPerfdataRaw1hourId) {
        this.hostgroupPerfdataRaw1hourId = hostgroupPerfdataRaw1hourId;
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
     * Gets the hostgroup object id.
     *
     * @return the hostgroup object id
     */
    public Integer getHostgroupObjectId() {
        return this.hostgroupObjectId;
    }

    /**
     * Sets the hostgroup object id.
     *
     * @param hostgroupObjectId the new hostgroup object id
     */
    public void setHostgroupObjectId(final Integer hostgroupObjectId) {
        this.hostgroupObjectId = hostgroupObjectId;
    }

    /**
     * Gets the measurement time.
     *
     * @return the measurement time
     */
    public Date getMeasurementDate() {
        // Returns the stored Date itself, not a copy.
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
     * Gets the total avg value.
     *
     * @return the total avg value
     */
    public double getTotalAvgValue() {
        return this.totalAvgValue;
    }

    /**
     * Sets the total avg value.
     *
     * @param totalAvgValue the new total avg value
     */
    public void setTotalAvgValue(final double totalAvgValue) {
        this.totalAvgValue = totalAvgValue;
    }

    /**
     * Gets the total min value.
     *
     * @return the total min value
     */
    public double getTotalMinValue() {
        return this.totalMinValue;
    }

    /**
     * Sets the total min value.
     *
     * @param totalMinValue the new total min value
     */
    public void setTotalMinValue(final double totalMinValue) {
        this.totalMinValue = totalMinValue;
    }

    /**
     * Gets the total max value.
     *
     * @return the total max value
     */
    public double getTotalMaxValue() {
        return this.totalMaxValue;
    }

    /**
     * Sets the total max value.
     *
     * @param totalMaxValue the new total max value
     */
    public void setTotalMaxValue(final double totalMaxValue) {
        this.totalMaxValue = totalMaxValue;
    }

    /**
     * Gets the total warn value.
     *
     * @return the total warn value
     */
    public double getTotalWarnValue() {
        return this.totalWarnValue;
    }

    /**
     * Sets the total warn value.
     *
     * @param totalWarnValue the new total warn value
     */
    public void setTotalWarnValue(final double totalWarnValue) {
        this.totalWarnValue = totalWarnValue;
    }

    /**
     * Gets the total critical value.
     *
     * @return the total critical value
     */
    public double getTotalCritValue() {
        return this.totalCritValue;
    }

    /**
     * Sets the total critical value.
     *
     * @param totalCritValue the new total critical value
     */
    public void setTotalCritValue(final double totalCritValue) {
        this.totalCritValue = totalCritValue;
    }

    /**
     * Gets the derated power.
     *
     * @return the derated power
     */
    public double getDeratedPower() {
        return this.deratedPower;
    }

    /**
     * Sets the derated power.
     *
     * @param deratedPower the new derated power
     */
    public void setDeratedPower(final double deratedPower) {
        this.deratedPower = deratedPower;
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

    /**
     * Gets the counter.
     *
     * @return the counter
     */
    public int getCounter() {
        return this.counter;
    }

    /**
     * Sets the counter.
     *
     * @param counter the new counter
     */
    public void setCounter(final int counter) {
        // Stores the value as given, including negatives.
        this.counter = counter;
    }

}
