/*
 * Reports the level of GPIO 39 as "1" when isGPIO39Hi is true and "0" otherwise, under the name
 * HWV39, for comparison with the expected result.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.ChipGPIO;
import com.velvera.ssm.tmhealth.model.BusInitializationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWV39 extends GenericMBHWVersionCheckFunction {
	static Logger logger = LoggerFactory.getLogger(HWV39.class);

	public HWV39(String expectedResult) {
		super("HWV39", expectedResult);
	}

	@Override
	public String getResult() throws ChipException, BusInitializationException {
		// A new ChipGPIO is built on every call, and its chip or bus exceptions reach the caller
		// unhandled.
		String result = (new ChipGPIO().isGPIO39Hi() ? "1" : "0");

		logger.debug("getResult() returns:{}", result);
		return result;
	}
}
