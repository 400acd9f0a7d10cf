package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * BMCNoResponseException throws when BMC can`t be reached due to network connectivity issues
 *
 */
public class BMCNoResponseException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    /**
     * One message for both constructors; a given cause is kept only in the exception chain, not
     * added to the text.
     */
    private static final String MSG = "Can't connect to the BMC.";

    public BMCNoResponseException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public BMCNoResponseException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }

}
