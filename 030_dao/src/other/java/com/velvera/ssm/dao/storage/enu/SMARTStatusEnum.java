/*
 * Maps SMART check outcomes to a display text and an integer severity, and looks constants up by
 * either one. valueOf(int) matches on the number and parseString matches on the exact display
 * text. Both return null when nothing matches, which StorageInfoImp turns into UNAVAILABLE.
 */
package com.velvera.ssm.dao.storage.enu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RAID controller SMART status
 * 
 */
public enum SMARTStatusEnum
{
	/**
	 * Severity runs from 0 (OK) to 3 (UNAVAILABLE). Declaration order differs from numeric order,
	 * so lookups search by value rather than by ordinal.
	 */
	UNAVAILABLE("Unavailable", 3), OK("SMART check OK", 0), CRITICAL("SMART check failed", 2), WARN("Warning", 1);

	private static Logger logger = LoggerFactory.getLogger(SMARTStatusEnum.class);

	private final String mShortname;
	private final int mValue;

	private SMARTStatusEnum(String shortname, int value)
	{
		this.mShortname = shortname;
		this.mValue = value;
	}

	public int getValue()
	{
		return this.mValue;
	}

	public String getName()
	{
		return this.mShortname;
	}

	public static SMARTStatusEnum valueOf(int value)
	{
		for (SMARTStatusEnum status : SMARTStatusEnum.values())
		{
			if (status.getValue() == value)
				return status;
		}

		return null;
	}

	/**
	 * The match is case-sensitive on the display text: "SMART check OK" gives OK, while "OK" or
	 * null gives null.
	 */
	public static SMARTStatusEnum parseString(String sRaidControllerEnum)
	{
		SMARTStatusEnum result = null;
		SMARTStatusEnum[] raidControllers = SMARTStatusEnum.values();

		for (SMARTStatusEnum status : raidControllers)
		{
			if (status.getName().equals(sRaidControllerEnum))
			{
				result = status;
				break;
			}
		}
		return result;
	}
}
