/*
 * Lists thermal text levels, each with the index returned as a temperature reading, a display name
 * and a default exit code that is 1 for HIGH, 2 for OVERHEAT and 0 otherwise.
 */
package com.velvera.ssm.tmhealth.chip;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ThermalTextEnum {
	NA(0, "NA", 0), LOW(1, "Low", 0), MEDIUM(2, "Medium", 0), HIGH(3, "High",
			1), OVERHEAT(4, "OverHeat", 2);
	private static Logger logger = LoggerFactory
			.getLogger(ThermalTextEnum.class);

	private int mIndex = 0;
	private String mDisplayName = "NA";
	private int mDefaultExitCode = 0;

	ThermalTextEnum(int aIndex, String aDisplayName, int aDefaultExitCode) {
		this.mIndex = aIndex;
		this.mDisplayName = aDisplayName;
		this.mDefaultExitCode = aDefaultExitCode;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public int getDefaultExitCode() {
		return mDefaultExitCode;
	}

	/**
	 * Matches the constant name exactly and case-sensitively, so "Low" finds nothing; unknown
	 * names log a warning and give NA.
	 */
	public static ThermalTextEnum parseString(String name) {
		ThermalTextEnum[] enums = ThermalTextEnum.values();
		boolean rc = false;
		ThermalTextEnum value = NA;

		for (ThermalTextEnum e : enums) {
			if (e.toString().equals(name)) {
				value = e;
				rc = true;
				break;
			}
		}

		if (rc == false)
			logger.warn("ThermalTextEnum  is out of range, value = {}", name);

		return value;
	}

	/**
	 * Looks up by index; an unknown index gives NA without a warning.
	 */
	public static ThermalTextEnum valueOf(int aIndex) {
		ThermalTextEnum[] enums = ThermalTextEnum.values();
		ThermalTextEnum rcEnum = NA;

		for (ThermalTextEnum e : enums) {
			if (e.getIndex() == aIndex) {
				rcEnum = e;
				break;
			}
		}

		return rcEnum;
	}
}
