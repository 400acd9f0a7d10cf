/*
 * Fixed table of known software IDs and display names. is matches a parsed ID and a trimmed name
 * ignoring case; isContain checks only the ID.
 */
package com.velvera.swproductkey;

import java.util.Arrays;

public enum SWIDEnum implements SWIDInterface {

	SWID_Reserved("Reserved", (byte)0x00),
	SWID_SSMServer("SSM", (byte)0x01),
	SWID_SD5("SD5", (byte)0x02),
	SWID_SUM("SUM", (byte)0x03),
	SWID_SPM("SPM", (byte)0x04),
	SWID_SCM("SCM", (byte)0x05),
	SWID_ALL("ALL", (byte)0x06),
	SWID_SITE("SITE", (byte)0x07),
	SWID_CALLHOME("DCMS-CALL-HOME", (byte)0x08),
	SWID_SVC("SFT-DCMS-SVC-KEY", (byte)0x09),
	SWID_SDDC("SFT-SDDC-SINGLE", (byte)0xD2);

	private final String mDisplayName;

	private final byte mID;

	SWIDEnum(String displayName, byte id) {
		mDisplayName = displayName;
		mID = id;
	}

	public final String getDisplayName() {
		return mDisplayName;
	}

	public final byte getID() {
		return mID;
	}

	/**
	 * Both IDs are compared as sign-extended ints, so the 0xD2 entry, stored as -46, matches a
	 * parsed byte 0xD2.
	 */
	public final boolean is(int swID, String swName) {
		if(swID == mID) {
			return mDisplayName.equalsIgnoreCase(swName.trim());
		}
		else {
			return false;
		}
	}
	
	public static boolean isContain(byte swID) {
		return Arrays.stream(SWIDEnum.values()).anyMatch(i -> {
            if(i.getID() == swID) {
                return true;
            }
            else {
            	return false;
            }
        });
	}
}
