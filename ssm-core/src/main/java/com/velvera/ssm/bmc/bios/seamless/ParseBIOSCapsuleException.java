/*
 * Checked failure of BIOSCapsuleParser, which wraps read IOExceptions through the cause
 * constructor.
 */
package com.velvera.ssm.bmc.bios.seamless;

public class ParseBIOSCapsuleException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public ParseBIOSCapsuleException(Throwable cause) {
		super(cause);
	}
	
	public ParseBIOSCapsuleException(String msg) {
		super(msg);
	}
}
