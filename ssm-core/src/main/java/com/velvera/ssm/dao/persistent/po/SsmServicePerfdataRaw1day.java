/*
 * Has the same measurement shape as SsmServicePerfdataRaw, without the isNm field and without a
 * declared serialVersionUID, so the runtime derives that id from the class structure. Fields are
 * filled by one of two constructors and by setters, and type and extData1 can be reached only
 * through setters.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmServicePerfdataRaw1day implements Serializable {

	/**
	 * Null until setServicePerfdataRaw1dayId is called; neither constructor assigns it.
	 */
	private Long servicePerfdataRaw1dayId;
	private Integer instanceId;
	private Integer serviceObjectId;
	private String name;
	private Date measurementDate;
	/**
	 * As doubles, these read 0.0 when never set, the same as a measured zero.
	 */
	private double currentValue;
	private double minValue;
	private double maxValue;
	private double warnValue;
	private double critValue;
	private String uom;
	/**
	 * A raw int with no checks; it stays 0 unless setType is called.
	 */
	private int type;
	private String extData1;

	public SsmServicePerfdataRaw1day() {
	}

	/**
	 * Sets only the metric fields; instanceId and serviceObjectId stay null, type stays 0 and
	 * extData1 stays null.
	 */
	public SsmServicePerfdataRaw1day(String name, Date measurementDate,
			double currentValue, double minValue, double maxValue,
			double warnValue, double critValue, String uom) {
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
	 * Has no isNm parameter, so when a raw record is copied into this class through this
	 * constructor, its isNm value is not kept.
	 */
	public SsmServicePerfdataRaw1day(Integer instanceId,
			Integer serviceObjectId, String name, Date measurementDate,
			double currentValue, double minValue, double maxValue,
			double warnValue, double critValue, String uom) {
		this.instanceId = instanceId;
		this.serviceObjectId = serviceObjectId;
		this.name = name;
		this.measurementDate = measurementDate;
		this.currentValue = currentValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.warnValue = warnValue;
		this.critValue = critValue;
		this.uom = uom;
	}

	public Long getServicePerfdataRaw1dayId() {
		return this.servicePerfdataRaw1dayId;
	}

	public void setServicePerfdataRaw1dayId(Long servicePerfdataRaw1dayId) {
		this.servicePerfdataRaw1dayId = servicePerfdataRaw1dayId;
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

	public String getUom() {
		return this.uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExtData1() {
		return this.extData1;
	}

	/**
	 * Stored as given, null included; no constructor sets it.
	 */
	public void setExtData1(String extData1) {
		this.extData1 = extData1;
	}

}
