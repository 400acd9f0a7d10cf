/*
 * Enumerates switch attributes, each pairing a display label with an index, and derives a compact
 * name from the label. Indices are odd and rise by two in declaration order, from 1 for NAME to 39
 * for ASSETTAG.
 */
package com.velvera.ssm.sysinfo.element.cmmswitch;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum CmmSwitchEnum implements IAttribute {
	NAME("Name", 1),
	LOCATION("Location", 3),
	STATE("State", 5),
	HEALTH("Health", 7),
	SWITCH_TYPE("Switch Type", 9),
	MODULE_NAME("Module Name", 11),
	POWER_STATUS("Power Status", 13),
	UID("UID", 15),
	FW_VERSION("FW Version", 17),
	POWER_CONSUMPTION("Power Consumption", 19),
	MGMT_1_MAC_ADDRESS("Mgmt 1 MAC Address", 21),
	MGMT_2_MAC_ADDRESS("Mgmt 2 MAC Address", 23),
	IP_MODE("IP Mode", 25),
	IP_ADDRESS("IP Address", 27),
	SUBNET_MASK("Subnet Mask", 29),
	GATEWAY("Gateway", 31),
	MANUFACTURER("Manufacturer", 33),
	VERSION("Version", 35),
	SERIAL_NUMBER("Serial Number", 37),
	ASSETTAG("AssetTag", 39)
	;

	private final String mDisplayName;
	private final int mIndex;

	CmmSwitchEnum(String aDisplayName, int aIndex)
	{
		this.mDisplayName = aDisplayName;
		this.mIndex = aIndex;
	}

	public String getDisplayName(){
		return this.mDisplayName;
	}

	public int getIndex(){
		return this.mIndex;
	}

	/**
	 * Removes every space from the label and, if the label holds an opening parenthesis, keeps
	 * only the text before it. For example, "Mgmt 1 MAC Address" becomes "Mgmt1MACAddress". No
	 * label in this enum has a parenthesis, so only the plain branch runs here.
	 */
	public String getName(){
		if(-1!=this.getDisplayName().indexOf("(")){
			return filterUnitInName();
		}
		return this.getDisplayName().replace(" ","").trim();
	}

	private String filterUnitInName(){
		return this.getDisplayName().substring(0, this.getDisplayName().indexOf("("))
				.replace(" ","").trim();
	}
}
