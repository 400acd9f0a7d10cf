/*
 * Raised when the BMC firmware version is not supported. BmcExceptionCoverter maps this type to a
 * "feature is not supported" message.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * UnsupportedBMCException throws when BMC firmware version is not supported
 *
 */
public class UnsupportedBMCException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "The BMC version is not supported.";

    public UnsupportedBMCException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public UnsupportedBMCException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }
}
