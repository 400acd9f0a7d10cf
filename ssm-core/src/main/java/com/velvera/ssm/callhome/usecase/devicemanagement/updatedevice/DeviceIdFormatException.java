/*
 * Thrown when the device id for an update is null or does not parse as an integer.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

public class DeviceIdFormatException extends UpdateDeviceException {
    private static final long serialVersionUID = 1L;

    public DeviceIdFormatException() {
        super("Unrecognized device id format.");
    }
}
