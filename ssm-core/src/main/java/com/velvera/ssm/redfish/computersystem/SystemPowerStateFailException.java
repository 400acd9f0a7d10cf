package com.velvera.ssm.redfish.computersystem;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

/**
 * The system's power could not be brought to the wanted state.
 */
public class SystemPowerStateFailException extends ResourceRequestException {
    private static final long serialVersionUID = 1L;

    public SystemPowerStateFailException(String message) {
        super(message);
    }

    public SystemPowerStateFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
