/*
 * Thrown when no stored device has the parsed device id during an update.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

public class DeviceNotFoundException extends UpdateDeviceException {
    private static final long serialVersionUID = 1L;

    public DeviceNotFoundException() {
        super("Device not found.");
    }
}
