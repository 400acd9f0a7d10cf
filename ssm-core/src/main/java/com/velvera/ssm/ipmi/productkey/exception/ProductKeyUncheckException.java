/*
 * Base unchecked exception for product-key errors, extended by the SWFRU, OOB key and decryption
 * exceptions. The constructors that take a BMC interface config put LoggerUtil's log prefix for
 * that config in front of the message through StringUtil.apendStrings, so the text names the
 * interface involved.
 */
package com.velvera.ssm.ipmi.productkey.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;

public class ProductKeyUncheckException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ProductKeyUncheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProductKeyUncheckException(String message) {
        super(message);
    }

    public ProductKeyUncheckException(Throwable cause) {
        // Uses the cause's own message, not Throwable's default of the cause's toString; the cause
        // must not be null, or getMessage throws NullPointerException.
        super(cause.getMessage(), cause);
    }

    public ProductKeyUncheckException(BmcInterfaceConfig bmcInterfaceConfig, String message) {
        super(StringUtil.apendStrings(LoggerUtil.getLogPrefix(bmcInterfaceConfig),
                                      message));
    }

    public ProductKeyUncheckException(BmcInterfaceConfig bmcInterfaceConfig, String message, Throwable cause) {
        super(StringUtil.apendStrings(LoggerUtil.getLogPrefix(bmcInterfaceConfig),
                                      message), cause);
    }

}
