package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * UnexpectedBMCCommandRequestException throws when a BMC task fails for an unknown reason; the
 * cause carries what the BMC reported.
 *
 */
public class UnexpectedBMCCommandRequestException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    private static final String MSG = "The BMC command failed for an unexpected reason.";

    public UnexpectedBMCCommandRequestException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }
}
