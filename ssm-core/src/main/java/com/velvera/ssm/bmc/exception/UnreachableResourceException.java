/*
 * Raised when the BMC cannot be reached over the network. Both constructors carry the same fixed
 * text, which tells the user to check network configuration.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * UnreachableResourceException throws when BMC can`t be reached due to network connectivity issues
 *
 */
public class UnreachableResourceException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "The BMC is unreachable. Please check your network configuration.";

    public UnreachableResourceException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public UnreachableResourceException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }

}
