/*
 * Maps physical drive roles to a short name and a numeric code, with reverse lookups from either.
 */
package com.velvera.ssm.dao.raid;

public enum PhyDeviceTypeEnum {
	online("online", 0x01), rebuild("rebuild", 0x02), hotspare(
			"hotspare", 0x03), unconfigured("unconfigured", 0x04), failed(
			"failed", 0x05), copyback("copyback", 0x06);

	private final String mShortname;
	private final int mValue;

	// Constructor
	PhyDeviceTypeEnum(String shortname, int value) {
		mShortname = shortname;
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return mShortname;
	}

	/**
	 * Linear scan over the constants; an unmatched code such as 0x07 returns null rather than
	 * throwing.
	 */
	public static PhyDeviceTypeEnum valueOf(int value) {
		PhyDeviceTypeEnum typeEnum = null;
		for (PhyDeviceTypeEnum e : PhyDeviceTypeEnum.values()) {
			if (e.getValue() == value) {
				typeEnum = e;
				break;
			}
		}
		return typeEnum;
	}

	/**
	 * Exact, case-sensitive match on the short name, so "Online" or a null argument yields null.
	 */
	public static PhyDeviceTypeEnum parseString(String value) {
		PhyDeviceTypeEnum typeEnum = null;
		for (PhyDeviceTypeEnum e : PhyDeviceTypeEnum.values()) {
			if (e.getName().equals(value)) {
				typeEnum = e;
				break;
			}
		}
		return typeEnum;
	}
}
