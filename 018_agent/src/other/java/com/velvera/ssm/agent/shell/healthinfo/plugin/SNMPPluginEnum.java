/*
 * Gives each plugin a short name and an integer code, with lookups from either one back to the
 * constant, returning null when nothing matches.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SNMPPluginEnum {

	HealthInfo("healthInfo", 0), AGENT("AGENT", 1), PROCESSOR("processor", 2), PhysicalMem(
			"physicalMem", 3), SMARTHD("smarthd", 4), BIOS("bios", 5), BASEBOARD(
			"baseboard", 6), OS("os", 7), DMI_EVENT_LOG("DMI_EVENT_LOG", 8), RAID(
			"RAID", 9);

	private static Logger logger = LoggerFactory
			.getLogger(SNMPPluginEnum.class);

	private final String mShortname;
	private final int mValue;

	SNMPPluginEnum(String shortname, int value) {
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
	 * First constant whose code matches wins: 9 gives RAID, while 10 is logged at debug level and
	 * yields null.
	 */
	public static SNMPPluginEnum valueOf(int value) {

		SNMPPluginEnum result = null;
		for (SNMPPluginEnum item : SNMPPluginEnum.values()) {
			if (item.getValue() == value) {
				result = item;
				break;
			}
		}

		if (result == null) {
			logger.debug("SensorTypeEnum convertion fail:{}", value);
		}

		return result;
	}

	/**
	 * Case-sensitive: "RAID" gives RAID but "raid" gives null, as does a null argument.
	 */
	public static SNMPPluginEnum parseString(String value) {

		SNMPPluginEnum result = null;
		for (SNMPPluginEnum item : SNMPPluginEnum.values()) {
			if (item.getName().equals(value)) {
				result = item;
				break;
			}
		}

		return result;
	}
}
