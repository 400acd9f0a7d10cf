package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * TooManyConcurrentAccessException throws when BMC can`t response due to there are too many concurrent accesses
 */
public class TooManyConcurrentAccessException extends BMCCommandRequestException {

    private static final long serialVersionUID = -4622430568542954456L;

    /**
     * Both constructors use this text; a cause, when given, only appears in the chained exception.
     */
    public static final String TOO_MANY_CONCURRENT_ACCESS_MSG = "Too many concurrent accesses to the BMC.";

    public TooManyConcurrentAccessException(BmcInterfaceConfig bmcConfig, Throwable e) {
        super(bmcConfig, TOO_MANY_CONCURRENT_ACCESS_MSG, e);
    }

    public TooManyConcurrentAccessException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, TOO_MANY_CONCURRENT_ACCESS_MSG);
    }
}
