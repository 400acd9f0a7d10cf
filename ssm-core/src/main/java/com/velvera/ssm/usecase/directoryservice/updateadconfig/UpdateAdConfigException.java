/*
 * Base exception for the update-AD-config use case, built on UseCaseExecutionException. Each of
 * its three constructors forwards to the matching parent constructor: no arguments, a message with
 * a cause, or a list of argument keys.
 */
package com.velvera.ssm.usecase.directoryservice.updateadconfig;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class UpdateAdConfigException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public UpdateAdConfigException() {
        super();
    }

    public UpdateAdConfigException(String message, Throwable t) {
        super(message, t);
    }

    public UpdateAdConfigException(List<String> args) {
        super(args);
    }
}
