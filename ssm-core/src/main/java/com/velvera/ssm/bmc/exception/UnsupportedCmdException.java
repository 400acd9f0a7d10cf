/*
 * Raised when the BMC version lacks a command. BmcExceptionCoverter maps this type to advice that
 * the firmware version must be qualified.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * UnsupportedCmdException throws when the command is not supported by the BMC
 *
 */
public class UnsupportedCmdException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "The command is not supported by the BMC version.";

    public UnsupportedCmdException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public UnsupportedCmdException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }

}
