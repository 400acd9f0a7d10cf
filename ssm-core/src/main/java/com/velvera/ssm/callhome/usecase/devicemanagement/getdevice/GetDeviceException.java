/*
 * Checked base exception for the single-device lookup, built from a message, a cause, or both;
 * DeviceIdFormatException extends it.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevice;

public class GetDeviceException extends Exception {

	private static final long serialVersionUID = 1L;

	public GetDeviceException(String message) {
		super(message);
	}

	public GetDeviceException(Throwable throwable) {
		super(throwable);
	}

	public GetDeviceException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
