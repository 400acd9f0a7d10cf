/*
 * Signals that verification could not find the setup id; the interactor throws it with the default
 * message.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

/**
 * Exception that setup id is not found.
 */
public class SetupIdNotFoundException extends EnableDeviceException {

    private static final String MSG = "SetupId not found.";

    public SetupIdNotFoundException() {
        super(MSG);
    }

    public SetupIdNotFoundException(String message) {
        super(message);
    }
}
