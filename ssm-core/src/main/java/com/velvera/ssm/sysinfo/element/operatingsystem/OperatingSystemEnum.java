/*
 * Names operating system attributes, each pairing a display label with an index. getName() derives
 * a compact key from the label by removing spaces and cutting off any parenthesised unit. Indexes
 * run over odd numbers from 1 to 39.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum OperatingSystemEnum implements IAttribute {
  CAPTION("Caption", 1),
  OS_DESCRIPTION("Operating System Description", 3),
  VERSION("Version", 5),
  BUILD_TYPE("Build Type", 7),
  CSD_VERSION("CSD Version", 9),
  MANUFACTURER("Manufacturer", 11),
  SERIAL_NUMBER("Serial Number", 13),
  REGISTERED_USER("Registered User", 15),
  ORGANIZATION("Organization", 17),
  WIN_DIRECTORY("Windows Directory", 19),
  SYS_DIRECTORY("System Directory", 21),
  FREE_PM("Free Physical Memory (KBs)", 23),
  FREE_SIPF("Free Space In Paging Files (KBs)", 25),
  FREE_VM("Free Virtual Memory (KBs)", 27),
  MAX_PM("Max Process Memory Size (KBs)", 29),
  NUMBER_OF_PROCESS("Number Of Processes", 31),
  NUMBER_OF_USERS("Number Of Users", 33),
  USED_SIPF("Size Stored In Paging Files (KBs)", 35),
  TOTAL_VM_SIZE("Total Virtual Memory Size (KBs)", 37),
  TOTAL_VISIBLE_SIZE("Total Visible Memory Size (KBs)", 39),
  /**
   * DESCRIPTION reuses index 3, the same value as OS_DESCRIPTION.
   */
  DESCRIPTION("Description", 3);

	
	private final String mDisplayName;
	private final int mIndex;
	
	OperatingSystemEnum(String aDisplayName, int aIndex) {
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
		// Example: "Free Physical Memory (KBs)" is cut to "Free Physical Memory " and then becomes
		// "FreePhysicalMemory"; "Build Type" becomes "BuildType".
		if (-1 != getDisplayName().indexOf("(")) {
			return filterUnitInName();
		}
		return getDisplayName().replace(" ", "").trim();
	}
	
	private String filterUnitInName() {
		return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
	}
}
