/*
 * Maps each SMART health state to a display name, a numeric severity and a short label. Both
 * lookups scan the constants in declaration order and return null when nothing matches.
 */
package com.velvera.ssm.dao.storage.enu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The enumerate of SMART status.
 * 
 */
public enum SMARTStatusEnum {
	/**
	 * The numeric values are OK 0, WARN 1, CRITICAL 2 and UNAVAILABLE 3, which is not the
	 * declaration order, so compare getValue() rather than ordinal().
	 */
	UNAVAILABLE("Unavailable", 3, "Unavailable"), OK("SMART check OK", 0, "Good"), CRITICAL(
			"SMART check failed", 2, "Bad"), WARN("Warning", 1, "Warning");
	private static Logger logger = LoggerFactory.getLogger(SMARTStatusEnum.class);

	private final String mName;
	private final int mValue;
	private final String mShortName;

	private SMARTStatusEnum(final String name, final int v, final String shortName) {
		mName = name;
		mValue = v;
		mShortName = shortName;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return mName;
	}

	public String getShortName() {
		return mShortName;
	}

	public static SMARTStatusEnum valueOf(final int value) {
		for (SMARTStatusEnum e : SMARTStatusEnum.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	public static SMARTStatusEnum parseString(final String name) {
		SMARTStatusEnum ret = null;
		for (SMARTStatusEnum s : SMARTStatusEnum.values()) {
			// The match is exact and case-sensitive on the display name: "SMART check failed"
			// gives CRITICAL, but "Bad" gives null.
			if (s.getName().equals(name)) {
				ret = s;
				break;
			}
		}
		return ret;
	}
}
