/*
 * ChangeBootOptionFailedException subtype for an unsupported boot device; any handler of the
 * parent catches it too.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class UnsupportBootDeviceException extends ChangeBootOptionFailedException {
	private static final long serialVersionUID = 1L;

	public UnsupportBootDeviceException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public UnsupportBootDeviceException(String msg) {
		super(msg);
	}

	public UnsupportBootDeviceException() {
	}
}
