package com.velvera.ssm.common.exec;

import com.velvera.ssm.common.StringUtil;

public class InvokeMethodTimeoutException extends Exception {
    private static final long serialVersionUID = 5380382433683124830L;
    private long mTimeout = 0;
    private String mMethodName = "";
    /**
     * Creates an exception for a method invocation that exceeded its timeout
     *
     * @param methodName name of the invoked method
     * @param timeout    timeout in milliseconds
     */
    public InvokeMethodTimeoutException(String methodName, long timeout) {
        // The cast binds to timeout before the division, and integer division truncates: 2500 ms
        // reads "Timeout(2s)", and anything under 1000 ms reads "Timeout(0s)".
        super(StringUtil.apendStrings("Timeout(", String.valueOf((int) timeout / 1000), "s) while invoking ", methodName));
        // The exact milliseconds are kept here.
        this.mTimeout = timeout;
        this.mMethodName = methodName;
    }

    /**
     * Return the timeout as (long) of the span which triggered this exception
     */
    public long getTimeout() {
        return mTimeout;
    }

    /**
     * Return the methodName as (String) of which method caused the timeout
     */
    public String getMethodName() {
        return mMethodName;
    }
}
