/*
 * Checked base for device update failures. Subclasses use fixed messages, and the interactor wraps
 * other errors using the message-and-cause constructor.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

public class UpdateDeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    public UpdateDeviceException(String message) {
        super(message);
    }

    public UpdateDeviceException(Throwable throwable) {
        super(throwable);
    }

    public UpdateDeviceException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
