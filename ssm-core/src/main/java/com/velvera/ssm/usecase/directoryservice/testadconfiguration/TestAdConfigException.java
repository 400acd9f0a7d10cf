/*
 * Root of the AD configuration test failures: every exception shown in this package extends it,
 * either directly or through the argument or authorization branches. Each constructor forwards its
 * message, cause or argument names to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class TestAdConfigException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public TestAdConfigException() {}

    public TestAdConfigException(Throwable throwable) {
        super(throwable);
    }

    public TestAdConfigException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public TestAdConfigException(List<String> args) {
        super(args);
    }
}
