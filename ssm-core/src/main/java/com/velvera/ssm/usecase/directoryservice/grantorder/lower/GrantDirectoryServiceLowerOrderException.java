/*
 * Root failure type of the lower-order grant use case: the interactor lets its own subclasses
 * through and wraps any other exception in this type, so callers can catch just this one. Each
 * constructor only forwards to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.lower;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class GrantDirectoryServiceLowerOrderException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public GrantDirectoryServiceLowerOrderException() {}

    public GrantDirectoryServiceLowerOrderException(String msg) {
        super(msg);
    }

    public GrantDirectoryServiceLowerOrderException(Throwable t) {
        super(t);
    }

    /**
     * Takes argument names, as ArgumentRequiredException does with the single entry "Name".
     */
    public GrantDirectoryServiceLowerOrderException(List<String> args) {
        super(args);
    }
}
