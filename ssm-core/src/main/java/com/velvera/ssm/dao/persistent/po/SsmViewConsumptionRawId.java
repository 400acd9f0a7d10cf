/*
 * Composite identifier value holding every value of one record: a long row id, two nullable
 * Integer ids, a name, a date and five double readings. All ten fields take part in equals and
 * hashCode, so two instances match only when the row id, both nullable ids, the name, the date and
 * each reading agree. The minimal constructor leaves the two Integer ids null. The default
 * constructor leaves name and date null and every number at zero.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmViewConsumptionRawId implements Serializable {

	/**
	 * The only long field. It is added directly into the long hash accumulator, so it is not
	 * truncated before mixing.
	 */
	private long servicePerfdataRawId;
	private Integer instanceId;
	private Integer serviceObjectId;
	private String name;
	/**
	 * Stored and returned as the same Date object with no copy. Mutating it from outside therefore
	 * changes this key's equals and hashCode results.
	 */
	private Date measurementDate;
	private double currentValue;
	private double minValue;
	private double maxValue;
	private double warnValue;
	private double critValue;

	// Constructors

	/** default constructor */
	public SsmViewConsumptionRawId() {
	}

	/** minimal constructor */
	public SsmViewConsumptionRawId(long servicePerfdataRawId, String name,
								Date measurementDate, double currentValue, double minValue,
								double maxValue, double warnValue, double critValue) {
		this.servicePerfdataRawId = servicePerfdataRawId;
		this.name = name;
		this.measurementDate = measurementDate;
		this.currentValue = currentValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.warnValue = warnValue;
		this.critValue = critValue;
	}

	/** full constructor */
	public SsmViewConsumptionRawId(long servicePerfdataRawId, Integer instanceId,
								Integer serviceObjectId, String name, Date measurementDate,
								double currentValue, double minValue, double maxValue, double warnValue,
								double critValue) {
		this.servicePerfdataRawId = servicePerfdataRawId;
		this.instanceId = instanceId;
		this.serviceObjectId = serviceObjectId;
		this.name = name;
		this.measurementDate = measurementDate;
		this.currentValue = currentValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.warnValue = warnValue;
		this.critValue = critValue;
	}

	// Property accessors

	public long getServicePerfdataRawId() {
		return this.servicePerfdataRawId;
	}

	public void setServicePerfdataRawId(long servicePerfdataRawId) {
		this.servicePerfdataRawId = servicePerfdataRawId;
	}

	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getServiceObjectId() {
		return this.serviceObjectId;
	}

	public void setServiceObjectId(Integer serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getMeasurementDate() {
		return this.measurementDate;
	}

	public void setMeasurementDate(Date measurementDate) {
		this.measurementDate = measurementDate;
	}

	public double getCurrentValue() {
		return this.currentValue;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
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

	public double getWarnValue() {
		return this.warnValue;
	}

	public void setWarnValue(double warnValue) {
		this.warnValue = warnValue;
	}

	public double getCritValue() {
		return this.critValue;
	}

	public void setCritValue(double critValue) {
		this.critValue = critValue;
	}

	/**
	 * Doubles are compared with ==, so 0.0 and -0.0 count as equal. Dates go through Date.equals,
	 * which compares their millisecond times. Name is compared by content, and each nullable field
	 * matches only when both are null or both are set and equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SsmViewConsumptionRawId))
			return false;
		SsmViewConsumptionRawId castOther = (SsmViewConsumptionRawId) other;

		return (this.getServicePerfdataRawId() == castOther
				.getServicePerfdataRawId())
				&& ((this.getInstanceId() == castOther.getInstanceId()) || (this
				.getInstanceId() != null
				&& castOther.getInstanceId() != null && this
				.getInstanceId().equals(castOther.getInstanceId())))
				&& ((this.getServiceObjectId() == castOther.getServiceObjectId()) || (this
				.getServiceObjectId() != null
				&& castOther.getServiceObjectId() != null && this
				.getServiceObjectId().equals(castOther.getServiceObjectId())))
				&& ((this.getName() == castOther.getName()) || (this.getName() != null
				&& castOther.getName() != null && this.getName().equals(
				castOther.getName())))
				&& ((this.getMeasurementDate() == castOther.getMeasurementDate()) || (this
				.getMeasurementDate() != null
				&& castOther.getMeasurementDate() != null && this
				.getMeasurementDate().equals(
						castOther.getMeasurementDate())))
				&& (this.getCurrentValue() == castOther.getCurrentValue())
				&& (this.getMinValue() == castOther.getMinValue())
				&& (this.getMaxValue() == castOther.getMaxValue())
				&& (this.getWarnValue() == castOther.getWarnValue())
				&& (this.getCritValue() == castOther.getCritValue());
	}

	/**
	 * Accumulates in a long so intermediate products do not wrap at 32 bits, then keeps only the
	 * low 32 bits in the final cast. Example: row id 5 gives 17*37+5 = 634, and a null instance id
	 * then gives 634*37 = 23458.
	 */
	public int hashCode() {
		long result = 17;

		result = 37 * result + this.getServicePerfdataRawId();
		result = 37
				* result
				+ (getInstanceId() == null ? 0 : this.getInstanceId()
				.hashCode());
		result = 37
				* result
				+ (getServiceObjectId() == null ? 0 : this.getServiceObjectId().hashCode());
		result = 37 * result
				+ (getName() == null ? 0 : this.getName().hashCode());
		result = 37
				* result
				+ (getMeasurementDate() == null ? 0 : this.getMeasurementDate()
				.hashCode());
		// Each double is truncated toward zero before mixing, so readings of 2.1 and 2.9 both
		// contribute 2. Values that are equal under == always truncate to the same int, which
		// keeps hashCode consistent with equals; that includes 0.0 and -0.0, which both become 0.
		result = 37 * result + (int) this.getCurrentValue();
		result = 37 * result + (int) this.getMinValue();
		result = 37 * result + (int) this.getMaxValue();
		result = 37 * result + (int) this.getWarnValue();
		result = 37 * result + (int) this.getCritValue();
		return (int) result;
	}

}
