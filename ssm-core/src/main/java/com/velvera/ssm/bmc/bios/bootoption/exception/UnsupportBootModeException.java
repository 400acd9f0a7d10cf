package com.velvera.ssm.bmc.bios.bootoption.exception;

/**
 * Thrown when the requested boot mode is not supported.
 *
 */

public class UnsupportBootModeException extends ChangeBootOptionFailedException {
	
	private static final long serialVersionUID = 1L;
	
	public UnsupportBootModeException(String message, Throwable e) {
		super(message, e);
	}

	public UnsupportBootModeException(String message) {
		super(message);
	}
	
	/**
	 * A subtype of ChangeBootOptionFailedException, so handlers of that base also catch a rejected
	 * mode.
	 */
	public UnsupportBootModeException() {
		super();
	}
}
