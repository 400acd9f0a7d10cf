/*
 * Unchecked exception whose text is always the fixed unsupported-feature message. The two
 * constructors that take a BMC interface config pass it to the parent, which puts the log prefix
 * built from that config in front of the text; the no-argument constructor uses the text alone
 * with no cause.
 */
package com.velvera.ssm.ipmi.productkey.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class NoSupportSWFRUException extends ProductKeyUncheckException {
    private static final long serialVersionUID = 1L;
    private static final String SWFRU_FEATURE_IS_NOT_SUPPORTED = "SWFRU feature is unsupported.";

    public NoSupportSWFRUException(BmcInterfaceConfig bmcInterfaceConfig, Throwable cause) {
        super(bmcInterfaceConfig, SWFRU_FEATURE_IS_NOT_SUPPORTED, cause);
    }

    public NoSupportSWFRUException(BmcInterfaceConfig bmcInterfaceConfig) {
        super(bmcInterfaceConfig, SWFRU_FEATURE_IS_NOT_SUPPORTED);
    }

    public NoSupportSWFRUException() {
        super(SWFRU_FEATURE_IS_NOT_SUPPORTED);
    }

}
