/*
 * Raised when the BMC answers with a protocol this code does not support. Both constructors use
 * the same fixed message.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * UnexpectedResourceException throws when BMC uses a protocol which is not supported
 *
 */
public class UnexpectedResourceException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "Unexpected protocol.";

    public UnexpectedResourceException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public UnexpectedResourceException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }

}
