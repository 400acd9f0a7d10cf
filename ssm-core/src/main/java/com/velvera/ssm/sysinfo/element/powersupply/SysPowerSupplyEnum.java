/*
 * Lists the power supply attributes, each pairing a display name with an index; the indexes are
 * the odd numbers 1 through 29. getName turns a display name into a compact key by removing
 * spaces, and drops any text from the first "(" onward.
 */
package com.velvera.ssm.sysinfo.element.powersupply;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum SysPowerSupplyEnum implements IAttribute {

	UNIT_GROUP("Unit Group", 1), 					
	LOCATION("Location", 3),						
	DEVICE_NAME("Device Name", 5),						
	MANUFACTURER("Manufacturer", 7),				
	SERIAL_NUMBER("Serial Number", 9),				
	/**
	 * The constant is spelled ASSERT while its display text reads "Asset", so getName returns
	 * "AssetTagNumber".
	 */
	ASSERT_TAG_NUMBER("Asset Tag Number", 11),		
	MODEL_PART_NUMBER("Model Part Number", 13),		
	REVISION_LEVEL("Revision Level", 15),			
	MAX_POWER_CAPACITY("Max Power Capacity", 17),	
	CHARACTERISTICS("Characteristics", 19),		   		
	INPUT_VOLTAGE_PROBE_HANDLE("Input Voltage Probe Handle", 21),     
	COOLING_DEVICE_HANDLE("Cooling Device Handle", 23),       
	INPUT_CURRENT_PROBE_HANDLE("Input Current Probe Handle", 25),   
	STATE("State", 27),						   		
	HEALTH("Health", 29);							

	private final String mDisplayName;
	private final int mIndex;

	SysPowerSupplyEnum(String aDisplayName, int aIndex) {
		mDisplayName = aDisplayName;
		mIndex = aIndex;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public int getIndex() {
		return mIndex;
	}

	@Override
	public String getName() {
		// For example, "Max Power Capacity" becomes "MaxPowerCapacity", while a display name such
		// as "Power (W)" would become "Power".
		if(-1 != this.getDisplayName().indexOf("(")) {
			return this.filterUnitInName();
		}
		return this.getDisplayName().replace(" ", "").trim();
	}

	private String filterUnitInName() {
		return this.getDisplayName().substring(0,this.getDisplayName().indexOf("(")).replace(" ", "").trim();
	}

}
