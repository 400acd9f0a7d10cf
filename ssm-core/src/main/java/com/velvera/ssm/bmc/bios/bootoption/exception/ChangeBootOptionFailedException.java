/*
 * Checked failure for changing a boot option, with message, message-and-cause and empty
 * constructors; UnsupportBootDeviceException extends it.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class ChangeBootOptionFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChangeBootOptionFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ChangeBootOptionFailedException(String msg) {
		super(msg);
	}

	public ChangeBootOptionFailedException() {
	}
}
