/*
 * Enumerates computer summary attributes, each with a display label and an index. A compact name
 * is derived from the label by dropping its spaces and any parenthesized unit.
 */
package com.velvera.ssm.sysinfo.element.computersummary;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum ComputerSummaryEnum implements IAttribute {
	NAME("Name", 1),
	SYSTEM_TYPE("System Type", 3),
	CS_DESCRIPTION("Computer System Description", 5),
	CS_MANUFACTURER("Manufacturer", 7),
	CS_MODEL("Model", 9),       
	CPU_COUNT("Number Of Processors", 11),
	USER_NAME("User Name", 13),
	DOMAIN("Domain", 15),
	CONTACT("Primary Owner Contact", 17),
	OWNER("Primary Owner Name", 19),
	UUID("UUID", 21),
	ASSET("Computer Asset", 23),    
	OS_CAPTION("Operating System Caption", 25),
	FREE_VM("Free Virtual Memory (KBs)", 27),
	FREE_PM("Free Physical Memory (KBs)", 29),
	TOTAL_PM_SIZE("Total Physical Memory Size (KBs)", 31),
	TOTAL_VM_SIZE("Total Virtual Memory Size (KBs)", 33),
	/**
	 * Indices here are not unique. TOTAL_PM and TOTAL_VM reuse 31 and 33 from the two *_SIZE
	 * constants above, and CAPTION through RELEASE_DATE reuse 25 and 35 to 43, so a lookup by
	 * index can match two constants.
	 */
	TOTAL_PM("Total Physical Memory (KBs)", 31),
	TOTAL_VM("Total Virtual Memory (KBs)", 33),
	TZ_DESCRIPTION("Time Zone Description", 35),
	BOARD_PRODUCT("Base Board Product", 37),
	BOARD_MANUFACTURER("Base Board Manufacturer", 39),
	BIOS_VERSION("BIOS Version", 41),
	BIOS_RELEASE_DATE("BIOS Release Date", 43),
	IP("IP Address", 45),
	VIDEO_MODE__DESCRIPTION("Video Mode Description", 47),
	CAPTION("Caption", 25),

	DESCRIPTION("Description", 35),
	PRODUCT("Product", 37),
	MANUFACTURER("Manufacturer", 39),
	VERSION("Version", 41),
	RELEASE_DATE("Release Date", 43)
	;

	private final String mDisplayName;
	private final int mIndex;

	ComputerSummaryEnum(String aDisplayName, int aIndex)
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
	 * When the label has a parenthesis, it is cut before it, so "Free Virtual Memory (KBs)"
	 * becomes "FreeVirtualMemory". Otherwise only the spaces go, so "BIOS Version" becomes
	 * "BIOSVersion". CS_MANUFACTURER and MANUFACTURER share the label "Manufacturer" and therefore
	 * share a name.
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
