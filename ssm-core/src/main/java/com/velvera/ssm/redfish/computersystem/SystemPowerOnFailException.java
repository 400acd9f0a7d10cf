package com.velvera.ssm.redfish.computersystem;

/**
 * The system did not power on in time.
 */
public class SystemPowerOnFailException extends SystemPowerStateFailException {
    private static final long serialVersionUID = 1L;

    public SystemPowerOnFailException(String message) {
        super(message);
    }

    public SystemPowerOnFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
