/*
 * Serves as a base for chips without real thresholds by returning fixed limits: 10,000,000 as
 * every high limit and 0 as every low limit for current, voltage, power, temperature high and fan
 * low, leaving readings and other members to subclasses or AbstractChipPower.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public abstract class UnlimitedThresholdChip extends AbstractChipPower implements INativeChip {
    
	private final static int READING_HIGH_LIMIT = 10000000;
	private final static int READING_LOW_LIMIT = 0;
	
	public int getCurrentHighLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_HIGH_LIMIT;
	}

	public int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_LOW_LIMIT;
	}

	public int getVoltageHighLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_HIGH_LIMIT;
	}

	public int getVoltageLowLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_LOW_LIMIT;
	}

	public int getTemperatureHighLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_HIGH_LIMIT;
	}

	public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_HIGH_LIMIT;
	}

	public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_LOW_LIMIT;
	}

	public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException {
		return READING_LOW_LIMIT;
	}
	
	/**
	 * Expose the same fixed limits statically, so code without a chip instance can compare against
	 * them.
	 */
	public static int getHighLimitThreshold() {
		return READING_HIGH_LIMIT;
	}
	
	public static int getLowLimitThreshold() {
		return READING_LOW_LIMIT;
	}
}
