/*
 * Holds one measurement row as a mutable, serializable bean: a Long id, two Integer keys, a name,
 * a Date, five double readings, a uom string and int fields isTrigger, counter and type, plus
 * extData1. Callers fill it through one of the two argument constructors or through the
 * no-argument constructor followed by setters. Neither argument constructor sets the id, type or
 * extData1, so those keep their defaults (null, 0, null) until a setter runs. Getters and setters
 * only read and write the fields, with no checks.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmServicePerfdataRaw1hour implements Serializable {
    /**
     * A fixed version id keeps instances readable after recompiling, as long as field changes stay
     * serialization-compatible; without it the runtime would derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * A Long wrapper, so it stays null until assigned; no constructor sets it, only
	 * setServicePerfdataRaw1hourId does.
	 */
	private Long servicePerfdataRaw1hourId;

    /**
     * Integer wrapper, so it can be null: the shorter constructor and the no-argument constructor
     * both leave it null.
     */
    private Integer instanceId;

    private Integer serviceObjectId;

    private String name;

    private Date measurementDate;

    /**
     * The readings are primitive doubles that start at 0.0, so an unset reading cannot be told
     * apart from a stored zero.
     */
    private double currentValue;

    private double minValue;

    private double maxValue;

    private double warnValue;

    private double critValue;

    private String uom;

    /**
     * Plain int that starts at 0; nothing here limits it to particular values.
     */
    private int isTrigger;

    private int counter;

    /**
     * Set by no constructor, so it reads 0 unless setType is called.
     */
    private int type;

    private String extData1;
    public SsmServicePerfdataRaw1hour() {
		super();
	}

	/**
	 * Fills every field except the id, instanceId, serviceObjectId, type and extData1. For
	 * example, building from this constructor and then calling getInstanceId() returns null.
	 */
	public SsmServicePerfdataRaw1hour(String name,
			Date measurementDate, double currentValue, double minValue,
			double maxValue, double warnValue, double critValue,
			String uom, int isTrigger, int counter) {
		super();
		this.name = name;
		this.measurementDate = measurementDate;
		this.currentValue = currentValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.warnValue = warnValue;
		this.critValue = critValue;
		this.isTrigger = isTrigger;
		this.uom = uom;
		this.counter = counter;
	}
    
    /**
     * Same as the shorter constructor plus the two Integer keys; the id, type and extData1 still
     * need setters.
     */
    public SsmServicePerfdataRaw1hour(Integer instanceId,
			Integer serviceObjectId, String name, Date measurementDate,
			double currentValue, double minValue, double maxValue,
			double warnValue, double critValue, String uom, int isTrigger,
			int counter) {
		super();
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
		this.isTrigger = isTrigger;
		this.counter = counter;
	}

	public Long getServicePerfdataRaw1hourId() {
        return servicePerfdataRaw1hourId;
    }

    public void setServicePerfdataRaw1hourId(Long servicePerfdataRaw1hourId) {
        this.servicePerfdataRaw1hourId = servicePerfdataRaw1hourId;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getServiceObjectId() {
        return serviceObjectId;
    }

    public void setServiceObjectId(Integer serviceObjectId) {
        this.serviceObjectId = serviceObjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(double warnValue) {
        this.warnValue = warnValue;
    }

    public double getCritValue() {
        return critValue;
    }

    public void setCritValue(double critValue) {
        this.critValue = critValue;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getIsTrigger() {
        return isTrigger;
    }

    public void setIsTrigger(int isTrigger) {
        this.isTrigger = isTrigger;
    }

    /**
     * Reads 0 unless setType was called after construction, because no constructor assigns it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null unless setExtData1 was called, since no constructor assigns it.
     */
    public String getExtData1() {
        return extData1;
    }

    public void setExtData1(String extData1) {
        this.extData1 = extData1;
    }
}
