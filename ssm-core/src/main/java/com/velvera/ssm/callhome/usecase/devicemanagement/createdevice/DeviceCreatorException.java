/*
 * Checked exception raised by the device creation use case, built from either a cause or a
 * message.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.createdevice;

public class DeviceCreatorException extends Exception {

    private static final long serialVersionUID = 1L;

    public DeviceCreatorException(Throwable throwable) {
        super(throwable);
    }

    public DeviceCreatorException(String msg) {
        super(msg);
    }
}
