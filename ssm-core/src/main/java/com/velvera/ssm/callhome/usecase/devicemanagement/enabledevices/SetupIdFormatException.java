/*
 * Signals that the setup id is null or not an integer; the default message is used unless one is
 * given.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

/**
 * Exception that setup id is invalid.
 */
public class SetupIdFormatException extends EnableDeviceException {

    private static final String MSG = "SetupId is invalid.";

    public SetupIdFormatException() {
        super(MSG);
    }

    public SetupIdFormatException(String message) {
        super(message);
    }
}
