/*
 * Checked base exception for the multi-device lookup, built from a message or a wrapped cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevices;

public class GetDevicesException extends Exception {

	private static final long serialVersionUID = 1L;

	public GetDevicesException(String message) {
		super(message);
	}

	public GetDevicesException(Throwable throwable) {
		super(throwable);
	}
}
