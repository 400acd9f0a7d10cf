/*
 * Node Manager error for a command that ran past its timeout. The message names the command and
 * gives the timeout in whole seconds, so 2500 ms shows as "Timeout(2s)".
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.common.StringUtil;

/**
 * The exception for notify Node Manager command timeout.
 *
 */
public class NMCommandTimeoutException extends NMException {
    private static final long serialVersionUID = -4828075474254526939L;
    
    public NMCommandTimeoutException(String aCmd, long aTimeout){
        super(StringUtil.apendStrings("Timeout(", String.valueOf(aTimeout / 1000L), "s) while processing ", aCmd, " command."));
    }
}
