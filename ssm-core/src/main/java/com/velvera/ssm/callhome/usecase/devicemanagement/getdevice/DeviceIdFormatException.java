/*
 * Signals a device id that is null or does not parse as an int.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevice;

public class DeviceIdFormatException extends GetDeviceException {

	private static final long serialVersionUID = 1L;

	public DeviceIdFormatException() {
		super("Unrecognized device id format.");
	}
}
