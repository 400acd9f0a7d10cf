/*
 * Holds one monitored reading: a sensor value, device row or log entry that the SNMP providers
 * fill in through the setters, and that is later shown or sorted. Providers set key, name, state
 * and description and add the bean to a list. compareTo sorts beans by index. equals and hashCode
 * keep Object identity, so two beans with equal fields remain distinct in sets and maps. The
 * source code is read through three predicates, and the unit string is read through UnitEnum.
 * Fields not passed to a constructor keep Java defaults, except severity, which starts as INFO.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class ItemBean implements Serializable, Comparable<ItemBean> {
	private static final long serialVersionUID = 1L;
	private String key;
	private String name;
	private double reading;
	private String unit;
	private double highLimit;
	private double lowLimit;
	private double factoryHighLimit;
	private double factoryLowLimit;
	private int state;
	private boolean isMonitored;
	private int sensorType;
	private String desc; // description
	private int source;
	/**
	 * Starts at 0 and changes only through setSlave.
	 */
	private byte slave = 0;
	private int index;
	private int localIndex;
	private byte activate = 0;
	private boolean isChassisIntrusionSensor = false;
	private boolean isUnrestrictedSensor = false;
	private boolean isWatchdogSensor = false;
	/**
	 * Every new bean starts at INFO until setSeverity is called, whichever constructor built it.
	 */
	private SeverityEnum severity = SeverityEnum.INFO;

	public ItemBean() {
	}

	/**
	 * Leaves sensorType, index, localIndex, desc and both factory limits at their defaults, such
	 * as 0 or null; only the second constructor also sets sensorType.
	 */
	public ItemBean(String key, String name, double reading, String unit, double highLimit, double lowLimit, int state,
			boolean isMonitored, int source) {
		this.key = key;
		this.name = name;
		this.reading = reading;
		this.unit = unit;
		this.highLimit = highLimit;
		this.lowLimit = lowLimit;
		this.state = state;
		this.isMonitored = isMonitored;
		this.source = source;
	}

	public ItemBean(String key, String name, double reading, String unit, double highLimit, double lowLimit, int state,
			boolean isMonitored, int source, int sensorType) {
		this.key = key;
		this.name = name;
		this.reading = reading;
		this.unit = unit;
		this.highLimit = highLimit;
		this.lowLimit = lowLimit;
		this.state = state;
		this.isMonitored = isMonitored;
		this.sensorType = sensorType;
		this.source = source;
	}

	public void setActivate(byte activate) {
		this.activate = activate;
	}

	public void setIsWatchdogSensor(boolean flag) {
		this.isWatchdogSensor = flag;
	}

	public boolean isWatchdogSensor() {
		return isWatchdogSensor;
	}

	public void setIsChassisIntrusionSensor(boolean flag) {
		this.isChassisIntrusionSensor = flag;
	}

	public boolean isChassisIntrusionSensor() {
		return isChassisIntrusionSensor;
	}

	public byte getActivate() {
		return activate;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getReading() {
		return reading;
	}

	public void setReading(double reading) {
		this.reading = reading;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getHighLimit() {
		return highLimit;
	}

	public void setHighLimit(double highLimit) {
		this.highLimit = highLimit;
	}

	public double getLowLimit() {
		return lowLimit;
	}

	public void setLowLimit(double lowLimit) {
		this.lowLimit = lowLimit;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isMonitored() {
		return isMonitored;
	}

	public void setMonitored(boolean isMonitored) {
		this.isMonitored = isMonitored;
	}

	/**
	 * Static accessor for the serialization constant; it returns 1 and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	/**
	 * Sorts ascending by index, so beans with indexes 2, 5, 3 sort as 2, 3, 5. Two beans with the
	 * same index compare as 0 even though equals still treats them as different objects.
	 */
	public int compareTo(ItemBean item) {
		return this.index - item.index;
	}

	public String getDesc() {
		return desc;
	}

	public int getLocalIndex() {
		return localIndex;
	}

	public void setLocalIndex(int aIndex) {
		localIndex = aIndex;
	}

	public void setDesc(String aDesc) {
		desc = aDesc;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * The three predicates each test one fixed source code: 1 here, 2 next and 0 after that. Any
	 * other source value makes all three false.
	 */
	public boolean isPSSensor() {
		return this.source == 1;
	}
	
	public boolean isBBPSensor() {
		return this.source == 2;
	}

	public boolean isBuiltinSensor() {
		return this.source == 0;
	}
	
	/**
	 * The state int goes through ExitCodeEnum.valueOf to print its enum name. Desc is appended
	 * only when StringUtils.isNotEmpty holds, so a null or "" description adds nothing after
	 * LowLimit.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("State:").append(ExitCodeEnum.valueOf(state).toString()).append(", ");
		sb.append("Name:").append(name).append(", ");
		sb.append("Reading:").append(reading).append(", ");
		sb.append("HighLimit:").append(highLimit).append(", ");
		sb.append("LowLimit:").append(lowLimit);
		if (StringUtils.isNotEmpty(desc)) {
			sb.append(", ").append("Desc:").append(desc);
		}
		return sb.toString();
	}

	public byte getSlave() {
		return slave;
	}

	public void setSlave(byte b) {
		this.slave = b;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int aIndex) {
		index = aIndex;
	}

	public double getFactoryHighLimit() {
		return factoryHighLimit;
	}

	public void setFactoryHighLimit(double factoryHighLimit) {
		this.factoryHighLimit = factoryHighLimit;
	}

	public double getFactoryLowLimit() {
		return factoryLowLimit;
	}

	public void setFactoryLowLimit(double factoryLowLimit) {
		this.factoryLowLimit = factoryLowLimit;
	}

	public boolean isUnrestrictedSensor() {
		return isUnrestrictedSensor;
	}

	public void setUnrestrictedSensor(boolean aFlag) {
		this.isUnrestrictedSensor = aFlag;
	}

	/**
	 * The unit string is parsed by UnitEnum.parseString, and the result is compared with the
	 * constant as the receiver, so a null parse result yields false instead of throwing.
	 */
	public boolean isThermalText() {
		return UnitEnum.ThermalText.equals(UnitEnum.parseString(unit));
	}

	public SeverityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnum severity) {
		this.severity = severity;
	}

	/**
	 * Delegates to Object, so the hash follows identity, the same as equals below.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
