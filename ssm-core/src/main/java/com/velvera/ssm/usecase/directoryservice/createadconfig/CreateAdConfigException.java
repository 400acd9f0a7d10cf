/*
 * Base exception for creating an AD configuration. Subtypes mark specific field failures, and the
 * constructors pass a message and cause, or a list of field keys, to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class CreateAdConfigException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public CreateAdConfigException() {
        super();
    }

    public CreateAdConfigException(String message, Throwable t) {
        super(message, t);
    }

    public CreateAdConfigException(List<String> args) {
        super(args);
    }
}
