package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * The InvalidBmcPasswordRuleException would be thrown when BMC FW is not meet the password security rule.
 */
public class InvalidBmcPasswordRuleException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    /**
     * e must not be null, because its message is reused as this one's.
     */
    public InvalidBmcPasswordRuleException(BmcInterfaceConfig bmcConfig, Throwable e) {
        super(bmcConfig, e.getMessage(), e);
    }

}
