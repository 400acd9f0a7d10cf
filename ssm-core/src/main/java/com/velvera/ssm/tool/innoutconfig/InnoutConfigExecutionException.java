/*
 * Checked exception that wraps a cause; fileToDB rethrows it and main catches it.
 */
package com.velvera.ssm.tool.innoutconfig;

public class InnoutConfigExecutionException extends Exception {
    private final static long serialVersionUID = 1L;

    public InnoutConfigExecutionException(Throwable e) {
        super(e);
    }
}
