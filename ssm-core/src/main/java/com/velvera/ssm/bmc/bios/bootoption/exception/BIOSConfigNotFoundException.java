/*
 * GetBootOptionFailedException subtype, so a handler of the parent also catches a BIOS config that
 * is not found.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class BIOSConfigNotFoundException extends GetBootOptionFailedException {

	private static final long serialVersionUID = 1L;
	
	public BIOSConfigNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public BIOSConfigNotFoundException(String msg) {
		super(msg);
	}

}
