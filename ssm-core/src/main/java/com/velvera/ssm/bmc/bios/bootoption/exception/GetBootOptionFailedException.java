/*
 * Checked base failure for reading a boot option; the not-found, current-config and invalid-config
 * exceptions extend it.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class GetBootOptionFailedException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public GetBootOptionFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public GetBootOptionFailedException(String msg) {
		super(msg);
	}

}
