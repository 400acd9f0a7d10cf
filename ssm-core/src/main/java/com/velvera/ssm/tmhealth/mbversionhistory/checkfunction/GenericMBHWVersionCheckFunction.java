/*
 * Holds the function name and expected value that every hardware-version check shares, so each
 * subclass only has to supply getResult. Both strings are set once in the constructor and returned
 * unchanged by the getters.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.BusInitializationException;

public abstract class GenericMBHWVersionCheckFunction implements IMBHWVersionCheckFunction {
	private final String mFunctionName;
	private final String mExpectedResult;

	public GenericMBHWVersionCheckFunction(String functionname, String expectedResult) {
		this.mFunctionName = functionname;
		this.mExpectedResult = expectedResult;
	}

	@Override
	public String getFunctionName() {
		return this.mFunctionName;
	}

	@Override
	public String getExpectedResult() {
		return this.mExpectedResult;
	}

	@Override
	public abstract String getResult() throws ChipException, BusInitializationException;
}
