/*
 * Wraps a BMC rejection, so its message is a fixed lead-in followed by the cause's own message.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;

/**
 * BadRequestResourceException throws when BMC rejects the request to the resource
 *
 */
public class BadRequestResourceException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    private static final String MSG_FROM_BMC = "Some problems occurred when making a request to the BMC. BMC response: ";

    public BadRequestResourceException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        // The cause must be non-null, because its message is read before the super call completes.
        super(bmcConfig, StringUtil.apendStrings(MSG_FROM_BMC, cause.getMessage()), cause);
    }

}
