/*
 * GetBootOptionFailedException subtype for an invalid BIOS config, caught by any handler of the
 * parent.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class InvalidBIOSConfigException extends GetBootOptionFailedException {

	private static final long serialVersionUID = 1L;
	
	public InvalidBIOSConfigException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public InvalidBIOSConfigException(String msg) {
		super(msg);
	}

}
