package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Same measurement fields as SsmHostPerfdataRaw1day, plus an int trigger flag and an int counter.
 */
public class SsmHostPerfdataRaw1hour implements Serializable {

    /**
     * The version id is fixed at 1, so compatible field changes still let earlier serialized
     * instances be read, with new fields at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until its setter is called, because no constructor sets it.
     */
    private Integer hostPerfdataRaw1hourId;
    private Integer instanceId;
    private Integer hostObjectId;
    private String name;
    private Date measurementDate;
    /**
     * Unset doubles read as 0.0, so a missing value and a real zero look alike.
     */
    private double currentValue;
    private double minValue;
    private double maxValue;
    private double warnValue;
    private double critValue;
    private String uom;
    /**
     * This is an int, not a boolean. Any value is accepted, and nothing here limits it to 0 or 1.
     */
    private int isTrigger;
    /**
     * Starts at 0 with the no-arg constructor. No check is made for negatives or overflow when it
     * is set.
     */
    private int counter;

    /**
     * Instantiates a new SsmHostPerfdataRaw1hour object.
     */
    public SsmHostPerfdataRaw1hour() {

    }

    /**
     * Instantiates a new SsmHostPerfdataRaw1hour object.
     *
     * @param name            the name
     * @param measurementDate the measurement date
     * @param currentValue    the current value
     * @param minValue        the min value
     * @param maxValue        the max value
     * @param warnValue       the warn value
     * @param critValue       the critical value
     * @param uom             the unit of measurement symbol
     * @param isTrigger       the trigger flag
     * @param counter         the counter
     */
    public SsmHostPerfdataRaw1hour(final String name, final Date measurementDate, final double currentValue,
                                   final double minValue, final double maxValue, final double warnValue,
                                   final double critValue, final String uom, final int isTrigger, final int counter) {
        // This overload leaves instanceId, hostObjectId and the row id null.
        super();
        this.name = name;
        // The caller's Date object is kept, not copied, so later changes to it show up here.
        this.measurementDate = measurementDate;
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.warnValue = warnValue;
        this.critValue = critValue;
        this.uom = uom;
        // The two trailing ints are positional, and swapping isTrigger and counter still compiles,
        // so check the argument order at call sites.
        this.isTrigger = isTrigger;
        this.counter = counter;
    }

    /**
     * Instantiates a new SsmHostPerfdataRaw1hour object.
     *
     * @param instanceId      the instance id
     * @param hostObjectId    the host object id
     * @param name            the name
     * @param measurementDate the measurement date
     * @param currentValue    the current value
     * @param minValue        the min value
     * @param maxValue        the max value
     * @param warnValue       the warn value
     * @param critValue       the critical value
     * @param uom             the unit of measurement symbol
     * @param isTrigger       the trigger flag
     * @param counter         the counter
     */
    public SsmHostPerfdataRaw1hour(final Integer instanceId, final Integer hostObjectId, final String name,
                                   final Date measurementDate, final double currentValue, final double minValue,
                                   final double maxValue, final double warnValue, final double critValue,
                                   final String uom, final int isTrigger, final int counter) {
        // The ids come first, then the same ten values in the same order as the shorter overload.
        super();
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.name = name;
        this.measurementDate = measurementDate;
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.warnValue = warnValue;
        this.critValue = critValue;
        this.uom = uom;
        this.isTrigger = isTrigger;
        this.counter = counter;
    }

    /**
     * Gets the host performance data id.
     *
     * @return the host performance data id
     */
    public Integer getHostPerfdataRaw1hourId() {
        return this.hostPerfdataRaw1hourId;
    }

    /**
     * Sets the host performance data id.
     *
     * @param hostPerfdataRaw1hourId the new host performance data id
     */
    public void setHostPerfdataRaw1hourId(final Integer hostPerfdataRaw1hourId) {
        this.hostPerfdataRaw1hourId = hostPerfdataRaw1hourId;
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
     * Returns 0 if the counter was never set.
     */
    public int getCounter() {
        return this.counter;
    }

    /**
     * Stores the value as given, including negatives.
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * Gets the trigger flag.
     *
     * @return the trigger flag
     */
    public int getIsTrigger() {
        return this.isTrigger;
    }

    /**
     * Sets the trigger flag.
     *
     * @param isTrigger the new trigger flag
     */
    public void setIsTrigger(final int isTrigger) {
        this.isTrigger = isTrigger;
    }

}
