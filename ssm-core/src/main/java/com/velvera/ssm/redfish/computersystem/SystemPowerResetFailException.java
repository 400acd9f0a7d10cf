/*
 * PowerStateHelper throws it when a restart request fails or when the system isn't reported on
 * within the restart timeout.
 */
package com.velvera.ssm.redfish.computersystem;

/**
 * The system could not be reset (restarted).
 */
public class SystemPowerResetFailException extends SystemPowerStateFailException {
    private static final long serialVersionUID = 1L;

    public SystemPowerResetFailException(String message) {
        super(message);
    }

    public SystemPowerResetFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
