/*
 * Root failure type of the higher-order grant use case: the interactor lets its own subclasses
 * through and wraps any other exception in this type, so callers can catch just this one. Each
 * constructor only forwards to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.higher;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class GrantDirectoryServiceHigherOrderException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public GrantDirectoryServiceHigherOrderException() {}

    public GrantDirectoryServiceHigherOrderException(String msg) {
        super(msg);
    }

    public GrantDirectoryServiceHigherOrderException(Throwable t) {
        super(t);
    }

    /**
     * Takes argument names, as ArgumentRequiredException does with the single entry "Name".
     */
    public GrantDirectoryServiceHigherOrderException(List<String> args) {
        super(args);
    }
}
