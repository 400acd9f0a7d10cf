/*
 * Holds a high and low GPIO byte pair, settable from one attribute string.
 */
package com.velvera.ssm.tmhealth.config.memddr;

public interface IGpioConfig {

	byte getHighGpio();

	void setHighGpio(byte highGpio);

	byte getLowGpio();

	void setLowGpio(byte lowGpio);
	
	void setAttribute(String attributeString);
}
