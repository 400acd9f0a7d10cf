package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * BMCAuthException throws when BMC can`t authenticate with given username and/or password
 *
 */
public class BMCAuthException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by both constructors so the text matches whether or not a cause is attached.
     */
    private static final String MSG = "Login to the BMC failed.";

    public BMCAuthException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public BMCAuthException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }

}
