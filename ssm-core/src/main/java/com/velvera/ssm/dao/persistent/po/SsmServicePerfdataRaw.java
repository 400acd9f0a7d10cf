/*
 * Holds one raw performance measurement for a service: a named metric, its timestamp, a current
 * value with minimum, maximum, warning and critical levels, a unit string, plus isNm, type and
 * extData1. One constructor takes the metric values alone; the other also ties them to an instance
 * and a service object and takes isNm. type and extData1 are set only through setters. Unlike the
 * 1day class, it declares serialVersionUID explicitly.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmServicePerfdataRaw implements Serializable {

	/**
	 * Fixed, so the serialization id no longer depends on the class shape; compatible field
	 * changes keep earlier serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A Long wrapper, so it is null until set; no constructor assigns it.
	 */
	private Long servicePerfdataRawId;
	private Integer instanceId;
	private Integer serviceObjectId;
	private String name;
	private Date measurementDate;
	/**
	 * Primitive doubles default to 0.0, so a limit that was never supplied cannot be told apart
	 * from a real zero.
	 */
	private double currentValue;
	private double minValue;
	private double maxValue;
	private double warnValue;
	private double critValue;
	private String uom;
	/**
	 * Plain int, defaulting to 0 when the short constructor is used.
	 */
	private int isNm;
	private int type;
	private String extData1;

	public SsmServicePerfdataRaw() {
	}

	/**
	 * Leaves instanceId and serviceObjectId null, isNm and type at 0, and extData1 null.
	 */
	public SsmServicePerfdataRaw(String name, Date measurementDate,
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
	 * isNm arrives as an Integer but the field is an int, so it is unboxed at the assignment
	 * below; passing null throws NullPointerException.
	 */
	public SsmServicePerfdataRaw(Integer instanceId,
			Integer serviceObjectId, String name, Date measurementDate,
			double currentValue, double minValue, double maxValue,
			double warnValue, double critValue, String uom, Integer isNm) {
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
		this.isNm = isNm;
	}

	public Long getServicePerfdataRawId() {
		return this.servicePerfdataRawId;
	}

	public void setServicePerfdataRawId(Long servicePerfdataRawId) {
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
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIsNm() {
		return isNm;
	}
	public void setIsNm(int isNm) {
		this.isNm = isNm;
	}
	/**
	 * Set by neither constructor, so it reads 0 until setType is called.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getExtData1() {
		return extData1;
	}
	public void setExtData1(String extData1) {
		this.extData1 = extData1;
	}
	

}
