package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SensorTypeEnum{	
	ALL("All", -1),
	TEMPERATURE("Temperature", 1 ),
	VOLTAGE("Voltage", 2),
	FAN("FAN", 4),    
	CHASSIS("ChassisIntrusion", 5),
	POWER("PowerSupply", 8),    
	MODULE("Module", 21),
	CURRENT("Current", 0x5C),
	WATT("Watt", 6),
	/**
	 * (byte) 0xC0 sign-extends to -64 as an int, and 0xC1, 0xC3 and 0xC4 likewise become -63, -61
	 * and -60. valueOf finds these types only by the negative codes, not by 192 and up.
	 */
	THERMALTEXT("ThermalText", (byte) 0xC0),
	WATCHDOG("Watchdog", 0x23),
	BATTERY("Battery", 0x29),
	SWHSTATUS("SwhStatus", (byte) 0xC3),
	SYSSTATUS("SystemStatus", (byte) 0xC4),
	PWCONSUMPTION("PW Consumption", (byte) 0xC1),
	HDD("Hdd", 0x0D),
	UNKNOWN("Unknown", Integer.MAX_VALUE );
	
	private final int mValue; //the value which is associated with each element
	private final String mShortname; //Name of element

	private static Logger logger = LoggerFactory.getLogger(SensorTypeEnum.class);
		
	SensorTypeEnum(final String shortName, final int value){
		this.mShortname = shortName;
		this.mValue = value;
	}
	
	/**
	 * @return value The integer value of the code of the Enum.
	 */
	public int getValue(){
		return this.mValue;
	}
	
	/**
	 * @return Element Name of the Enum
	 */
	public String getName(){
		return this.mShortname;
	}
		
	/**
	 * 
	 * @param element Value of the element which has to be returned
	 * @return Enum element of the SensorTypeEnum
	 */
	public static SensorTypeEnum valueOf(int element){
		
		for(SensorTypeEnum item : SensorTypeEnum.values()){
			if(item.getValue() == element)
				return item;
		}
		logger.debug("SensorTypeEnum convertion:{}", element);
		return null;
	}
	
	/**
	 * Exact, case-sensitive match on the short name, such as "FAN" or "PW Consumption". Null or
	 * unmatched input returns null.
	 */
	public static SensorTypeEnum parseString(String shortName) {
		SensorTypeEnum returnValue = null;
		for(SensorTypeEnum item : SensorTypeEnum.values()) {
			if(item.getName().equals(shortName)) {
				returnValue = item;
				break;
			}
		}
		
		return returnValue;
	}
	
	public static boolean isSwitchType(final SensorTypeEnum sensorType) {
		if (sensorType == null) {
			return false;
		}
		else {
			return POWER.equals(sensorType) ||
				 CHASSIS.equals(sensorType) ||
				 WATCHDOG.equals(sensorType) ||
				 BATTERY.equals(sensorType) ||
				 SWHSTATUS.equals(sensorType) ||
				 SYSSTATUS.equals(sensorType) ||
				 HDD.equals(sensorType);
		}
	}
	
	/**
	 * An unlisted code maps to null here and so reports false.
	 */
	public static boolean isSwitchType(final int sensorType) {
		return isSwitchType(SensorTypeEnum.valueOf(sensorType));
	}
}
