package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Per-host measurement row with the same value fields as SsmHostPerfdataRaw, but without a host
 * check id or return code.
 */
public class SsmHostPerfdataRaw1day implements Serializable {
    /**
     * Null until setHostPerfdataRaw1dayId is called, because no constructor sets it.
     */
    private Integer hostPerfdataRaw1dayId;
    /**
     * This is boxed, so it is null after the no-arg constructor or the shorter constructor.
     */
    private Integer instanceId;
    private Integer hostObjectId;
    private String name;
    private Date measurementDate;
    /**
     * Unset doubles read as 0.0, so an absent min, max, warn or critical value cannot be told
     * apart from a real zero.
     */
    private double currentValue;
    private double minValue;
    private double maxValue;
    private double warnValue;
    private double critValue;
    /**
     * Stored as given, with no check for null or empty text.
     */
    private String uom;

    /**
     * Instantiates a new SsmHostPerfdataRaw1day object.
     */
    public SsmHostPerfdataRaw1day() {

    }

    /**
     * Instantiates a new SsmHostPerfdataRaw1day object.
     *
     * @param name            the name
     * @param measurementDate the measurement date
     * @param currentValue    the current value
     * @param minValue        the min value
     * @param maxValue        the max value
     * @param warnValue       the warn value
     * @param critValue       the critical value
     * @param uom             the unit of measurement symbol
     */
    public SsmHostPerfdataRaw1day(final String name, final Date measurementDate, final double currentValue,
                                  final double minValue, final double maxValue, final double warnValue,
                                  final double critValue, final String uom) {
        // This overload leaves instanceId, hostObjectId and the row id null.
        super();
        this.name = name;
        // The Date reference is stored, not a copy, so later edits to the caller's Date change
        // this row.
        this.measurementDate = measurementDate;
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.warnValue = warnValue;
        this.critValue = critValue;
        this.uom = uom;
    }

    /**
     * Instantiates a new SsmHostPerfdataRaw1day object.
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
     */
    public SsmHostPerfdataRaw1day(final Integer instanceId, final Integer hostObjectId, final String name,
                                  final Date measurementDate, final double currentValue, final double minValue,
                                  final double maxValue, final double warnValue, final double critValue,
                                  final String uom) {
        // The two ids come first, then the same eight values in the same order as the shorter
        // overload.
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
    }

    /**
     * Gets the host performance data id.
     *
     * @return the host performance data id
     */
    public Integer getHostPerfdataRaw1dayId() {
        return this.hostPerfdataRaw1dayId;
    }

    /**
     * Sets the host performance data id.
     *
     * @param hostPerfdataRaw1dayId the new host performance data id
     */
    public void setHostPerfdataRaw1dayId(final Integer hostPerfdataRaw1dayId) {
        this.hostPerfdataRaw1dayId = hostPerfdataRaw1dayId;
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
        // Returns the stored Date itself, so edits made by the caller reach this object.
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

}
