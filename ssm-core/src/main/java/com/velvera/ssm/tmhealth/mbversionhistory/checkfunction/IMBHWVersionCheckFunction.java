/*
 * Contract for one hardware check: its name, the value it should give, and getResult, which reads
 * the live value.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.BusInitializationException;

public interface IMBHWVersionCheckFunction {
	public String getFunctionName();
	public String getExpectedResult();
	public String getResult() throws ChipException, BusInitializationException;
}
