/*
 * Reacts only to critical readings on power supply items. For those, it asks the real chip behind
 * a proxy chip to diagnose the item and logs the result, while reading changes and non power
 * supply items are ignored.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.Result;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Print powerSupply diag message in log file when the critical is occur.
 */
public class DiagPowerSupplyListener implements IReadingListener {
	private static Logger logger = LoggerFactory.getLogger(DiagPowerSupplyListener.class);

	/** Print diagnosis message only when powersupply item occur critical. */
	@Override
	public void onReadingChange(IMonitorItemObject mio, int prevVal, int newVal) {
		// Do nothing.
	}

	@Override
	public void onCritical(IMonitorItemObject mio, int reading, Integer lowerCritical, Integer upperCritical) {
		if (!mio.isPSSensor()) {
			return;
		}
		try {
			INativeChip nativeChip = mio.getChip().getInternalChip();
			// Only proxy chips expose the real chip; any other chip just gets a warning and no
			// diagnostic.
			if (nativeChip instanceof NativeChipAbstractProxy) {
				
				Result result = ((NativeChipAbstractProxy) nativeChip).getRealChip().diagnostic(mio);

				logger.info("PowerSupply(slave={}) diag info : {}", mio.getSlave(), result.getMessage());
			} else {
				logger.warn("internalChip is not proxy chip, real name: {}", nativeChip.getChipName());
			}
		} catch (ChipException e) {
			// A ChipException from getInternalChip or the diagnostic is rethrown unchecked, so it
			// reaches whoever called onCritical.
			throw Errors.asRuntime(e);
		}
	}
}
