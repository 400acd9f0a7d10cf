/*
 * GetBootOptionFailedException subtype, so a handler of the parent also catches a failure reading
 * the current BIOS config.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class GetCurrentBIOSConfigFailedException extends GetBootOptionFailedException {

	private static final long serialVersionUID = 1L;
	
	public GetCurrentBIOSConfigFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public GetCurrentBIOSConfigFailedException(String msg) {
		super(msg);
	}
	
}
