/*
 * Extends the W83627DHG temperature reading so that a "peripheral" temperature item on specific
 * boards switches unrestricted fan mode on or off. The boards are identified by model name or
 * board ID.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipW83527HG extends ChipW83627DHG {

	private static Logger logger = LoggerFactory.getLogger(ChipW83527HG.class);

	/**
	 * This is true only for a non-null name containing "peripheral" in any case, on a board whose
	 * model contains X10SBA or whose board ID matches the listed one.
	 */
	private boolean isTempFanCase(IMonitorItemObject item) {
		String name = item.getName();
		if (null == name) {
			return false;
		}

		if (!name.toLowerCase().contains("peripheral")) {
			return false;
		}

		if (HWFactory.getNativeMBModel().contains("X10SBA")) {
			return true;
		}

		if ("081615D9".equals(HWFactory.getBoardID())) {
			return true;
		}

		return false;
	}

	@Override
	public int getTemperatureReading(IMonitorItemObject item) throws ChipException {
		int value = super.getTemperatureReading(item);
		logger.debug("Read {} reading = {}", item.getName(), value);

		if (isTempFanCase(item)) {
			// This gives hysteresis: 35 or below enables unrestricted fan, 40 or above disables
			// it, and 36-39 leaves the previous setting unchanged.
			if (value <= 35) {
				setUnrestrictedFan(true);
			} else if (value >= 40) {
				setUnrestrictedFan(false);
			}
		}

		return value;
	}
}
