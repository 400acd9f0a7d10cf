package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Per-hostgroup measurement row holding group totals and a derated power value. Unlike the host
 * rows, it has no unit-of-measurement field.
 */
public class SsmHostgroupPerfdataRaw implements Serializable {
    /**
     * Null until setHostgroupPerfdataRawId is called, because neither constructor sets it.
     */
    private Integer hostgroupPerfdataRawId;
    /**
     * This is boxed, so it is null after the no-arg constructor or the shorter constructor.
     */
    private Integer instanceId;
    private Integer hostgroupObjectId;
    private Date measurementDate;
    /**
     * These primitive doubles read 0.0 when unset, so an absent total cannot be told apart from a
     * real zero.
     */
    private double totalAvgValue;
    private double totalMinValue;
    private double totalMaxValue;
    private double totalWarnValue;
    private double totalCritValue;
    /**
     * Stored as given, and nothing here ties it to the totals.
     */
    private double deratedPower;
    /**
     * The name is the last constructor argument here, whereas the host rows take it before the
     * measurement date.
     */
    private String name;

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw object.
     */
    public SsmHostgroupPerfdataRaw() {

    }

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw object.
     *
     * @param measurementDate the measurement date
     * @param totalAvgValue   the total avg value
     * @param totalMinValue   the total min value
     * @param totalMaxValue   the total max value
     * @param totalWarnValue  the total warn value
     * @param totalCritValue  the total critical value
     * @param deratedPower    the derated power
     * @param name            the name
     */
    public SsmHostgroupPerfdataRaw(final Date measurementDate, final double totalAvgValue,
                                   final double totalMinValue, final double totalMaxValue, final double totalWarnValue,
                                   final double totalCritValue, final double deratedPower, final String name) {
        // This overload leaves instanceId, hostgroupObjectId and the row id null.
        super();
        // The Date reference is kept, not a copy, so later edits by the caller change this row.
        this.measurementDate = measurementDate;
        // Six positional doubles follow in the order avg, min, max, warn, crit, derated power.
        // Swapping any two still compiles.
        this.totalAvgValue = totalAvgValue;
        this.totalMinValue = totalMinValue;
        this.totalMaxValue = totalMaxValue;
        this.totalWarnValue = totalWarnValue;
        this.totalCritValue = totalCritValue;
        this.deratedPower = deratedPower;
        this.name = name;
    }

    /**
     * Instantiates a new SsmHostgroupPerfdataRaw object.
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
     */
    public SsmHostgroupPerfdataRaw(final Integer instanceId, final Integer hostgroupObjectId,
                                   final Date measurementDate, final double totalAvgValue, final double totalMinValue,
                                   final double totalMaxValue, final double totalWarnValue, final double totalCritValue,
                                   final double deratedPower, final String name) {
        // The two ids come first, then the same eight values in the same order as the shorter
        // overload.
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
    }

    /**
     * Gets the hostgroup performance data id.
     *
     * @return the hostgroup performance data id
     */
    public Integer getHostgroupPerfdataRawId() {
        return this.hostgroupPerfdataRawId;
    }

    /**
     * Sets the hostgroup performance data id.
     *
     * @param hostgroupPerfdataRawId the new hostgroup performance data id
     */
    public void setHostgroupPerfdataRawId(final Integer hostgroupPerfdataRawId) {
        this.hostgroupPerfdataRawId = hostgroupPerfdataRawId;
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
        // Returns the stored Date itself, so changes made by a caller reach this object.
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
}
