/*
 * Base type for BMC command failures, whose subclasses supply fixed or derived messages through
 * these constructors. The static as helpers normalise any throwable into this type, and
 * BmcExceptionCoverter dispatches on the subclass to build user-facing text.
 */
package com.velvera.ssm.bmc.exception;

import com.google.common.base.Throwables;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.GetLogMessageAware;

/**
 * BMCCommandRequestException is the generic exception class for exceptions related to BMC Commands.
 */
public class BMCCommandRequestException extends Exception  implements GetLogMessageAware {

    private static final long serialVersionUID = 1L;

    public BMCCommandRequestException(BmcInterfaceConfig bmcConfig, String msg, Throwable cause) {
        this(msg, cause);
    }

    @Deprecated
    public String getLogMessage() {
        return getMessage();
    }

    public BMCCommandRequestException(String msg) {
        super(msg);
    }

    public BMCCommandRequestException(BmcInterfaceConfig bmcConfig, String msg) {
        super(msg);
    }

    public BMCCommandRequestException(Throwable cause) {
        super(cause);
    }

    public BMCCommandRequestException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Walks to the deepest cause. If that cause is already a BMC exception, it is returned as is
     * and the outer wrappers are dropped. Otherwise the prefix and the root message are joined
     * with a space, so prefix "Get IP failed" and root "timeout" give "Get IP failed timeout". The
     * original throwable, not the root, becomes the cause.
     */
    public static BMCCommandRequestException as(BmcInterfaceConfig config, Throwable e, String msgPrefix) {
        Throwable rootEx = Throwables.getRootCause(e);
        if (rootEx instanceof BMCCommandRequestException) {
            return BMCCommandRequestException.class.cast(rootEx);
        }

        String message = msgPrefix == null ? rootEx.getMessage() :
            StringUtil.apendStrings(msgPrefix, " ", rootEx.getMessage());

        return new BMCCommandRequestException(config, message, e);
    }

    /**
     * Without a prefix, the result carries the root cause's message alone.
     */
    public static BMCCommandRequestException as(BmcInterfaceConfig config, Throwable e) {
        return as(config, e, null);
    }
}
