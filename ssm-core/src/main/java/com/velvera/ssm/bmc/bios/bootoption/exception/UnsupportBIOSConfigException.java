/*
 * Checked exception whose only constructor fixes the message to an unsupported bioscfg format.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class UnsupportBIOSConfigException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public UnsupportBIOSConfigException() {
		super("The bioscfg format is not supported.");
	}

}
