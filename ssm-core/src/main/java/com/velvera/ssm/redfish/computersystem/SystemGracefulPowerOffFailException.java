package com.velvera.ssm.redfish.computersystem;

/**
 * The system did not shut down gracefully in time.
 */
public class SystemGracefulPowerOffFailException extends SystemPowerStateFailException {
    private static final long serialVersionUID = 1L;

    public SystemGracefulPowerOffFailException(String message) {
        super(message);
    }

    public SystemGracefulPowerOffFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
