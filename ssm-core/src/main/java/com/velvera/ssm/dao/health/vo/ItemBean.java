/*
 * Describes one monitored sensor item: its key and name, the latest reading with its unit, the
 * current high and low limits beside factory defaults, an integer state, and flags for monitoring,
 * sensor kind and switch function. Readers fill it through the constructors and setters. compareTo
 * orders items by index, the source code tells built-in, PS and BBP sensors apart, and toString
 * renders state, name, reading and limits as one line of text.
 */
package com.velvera.ssm.dao.health.vo;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class ItemBean implements Serializable, Comparable<ItemBean> {

	/**
	 * Delegates to Object, as does equals below, so hashing and equality are by identity: two
	 * beans with the same key and localIndex are still distinct in a HashSet or as map keys.
	 */
	public int hashCode() {
		return super.hashCode();
	}

	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	private static final long serialVersionUID = 1L;
	private String key;
	private String name;
	private double reading;
	private String unit;
	/**
	 * Current limits; factoryHighLimit and factoryLowLimit are kept separately, and no constructor
	 * sets them, so they stay 0.0 until their setters run.
	 */
	private double highLimit;
	private double lowLimit;
	private double factoryHighLimit;
	private double factoryLowLimit;
	/**
	 * Passed to ExitCodeEnum.valueOf in toString, so it must hold a value that enum accepts before
	 * the bean is printed.
	 */
	private int state;
	private boolean isMonitored;
	private int sensorType;
	private String desc;
	/**
	 * Sensor origin code read by isBuiltinSensor (0), isPSSensor (1) and isBBPSensor (2); any
	 * other value makes all three return false.
	 */
	private int source;
	private byte slave = 0x00;
	private int index;  // item index, for table data sorting
	/**
	 * Kept apart from index, which alone drives compareTo.
	 */
	private int localIndex;
	private byte activate = 0;
	private boolean isUnrestrictedSensor = false;
	/**
	 * Starts as NONE, and the three sensor flags below start false; setSwitchFunc and the flag
	 * setters are independent, so nothing keeps switchFunc and, for example, isBatterySensor in
	 * step.
	 */
	private SwitchTypeEnum switchFunc = ItemBean.SwitchTypeEnum.NONE;
	private boolean isChassisIntrusionSensor = false;
	private boolean isWatchdogSensor = false;
	private boolean isBatterySensor = false;
	/** Whether the sensor has a low threshold that can be set; true unless a reader says otherwise. */
	private boolean isLowSupportedThreshold = true;

	/**
	 * Defaults to INFO until setSeverity replaces it.
	 */
	private SeverityEnum severity = SeverityEnum.INFO;

	public static enum SwitchTypeEnum{ 
		POWER, // for PowerOn
		CHASSIS_INTRU, // for chassis intrusion
		WATCHDOG, //for watchdog 
		BATTERY, //for battery
		NONE,
	};

	public ItemBean() {
	}

	/**
	 * Leaves sensorType at 0; the next constructor is identical apart from also setting it.
	 */
	public ItemBean(String key, String name, double reading, String unit, double highLimit, double lowLimit, int state, boolean isMonitored, int source) {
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

	public ItemBean(String key, String name, double reading, String unit, double highLimit, double lowLimit, int state, boolean isMonitored, int source, int sensorType) {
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

	public void setActivate(byte activate){
		this.activate = activate;
	}

	public void setSwitchFunc(ItemBean.SwitchTypeEnum flag){
		this.switchFunc = flag;
	}

	public ItemBean.SwitchTypeEnum getSwitchFunc() {
		return switchFunc;
	}

	public void setIsBatterySensor(boolean flag){
		this.isBatterySensor = flag;
	}

	public boolean isLowSupportedThreshold() {
		return isLowSupportedThreshold;
	}

	public void setLowSupportedThreshold(boolean aSupported) {
		this.isLowSupportedThreshold = aSupported;
	}

	public boolean isBatterySensor(){
		return isBatterySensor;
	}

	public void setIsWatchdogSensor(boolean flag){
		this.isWatchdogSensor = flag;
	}

	public boolean isWatchdogSensor(){
		return this.isWatchdogSensor;
	}

	public void setIsChassisIntrusionSensor(boolean flag){
		isChassisIntrusionSensor = flag;
	}

	public boolean isChassisIntrusionSensor(){
		return isChassisIntrusionSensor;
	}

	public byte getActivate(){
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
	 * Orders by the difference of the two indexes: index 3 against index 7 gives -4, so the item
	 * with index 3 sorts first; equal indexes give 0 even when the keys differ.
	 */
	@Override
	public int compareTo(ItemBean item) {		
		return this.index - item.index;
	}
	
	public String getDesc() {
		return desc;
	}
	public int getLocalIndex(){
		return localIndex;
	}
	public void setLocalIndex(int aIndex){
		localIndex = aIndex;
	}
	
	public void setDesc(String aDesc){
		desc = aDesc;
	}

	/**
	 * @return the source
	 */
	public int getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(int source) {
		this.source = source;
	}
	
	public boolean isPSSensor(){
		return this.source == 1;
	}

	public boolean isBBPSensor() {
		return this.source == 2;
	}
	
	public boolean isBuiltinSensor(){
		return this.source == 0;
	}

	/**
	 * With name Fan1, reading 3000, high limit 5000, low limit 500 and no desc, the result reads
	 * State:<enum name>, Name:Fan1, Reading:3000.0, HighLimit:5000.0, LowLimit:500.0; Desc is
	 * appended only when desc is neither null nor empty.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// The int state is turned into its ExitCodeEnum name here, so the text shows that enum's
		// name rather than the raw number.
		sb.append("State:").append(ExitCodeEnum.valueOf(this.state).toString()).append(", ");
		sb.append("Name:").append(this.name).append(", ");
		sb.append("Reading:").append(this.reading).append(", ");
		sb.append("HighLimit:").append(this.highLimit).append(", ");
		sb.append("LowLimit:").append(this.lowLimit);
		if (StringUtils.isNotEmpty(this.desc)) {
			sb.append(", ").append("Desc:").append(this.desc);
		}

		return sb.toString();
	}
	
	public byte getSlave() {
		return slave;
	}

	public void setSlave(byte b) {
		this.slave = b;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param aIndex the index to set
	 */
	public void setIndex(int aIndex) {
		this.index = aIndex;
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

	public boolean isThermalText() {
		// Parses the unit string and puts the ThermalText constant on the left of equals, so if
		// parseString returns null the result is false rather than an exception.
		return UnitEnum.ThermalText.equals(UnitEnum.parseString(this.unit));
	}
	public SeverityEnum getSeverity() {
		return severity;
	}

	public void setSeverity(SeverityEnum severity) {
		this.severity = severity;
	}	

}
