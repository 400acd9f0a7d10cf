/*
 * Signals that saving an action log failed, carrying an optional message or cause to the
 * UseCaseExecutionException base; it is the failure type of the save use case.
 */
package com.velvera.ssm.usecase.actionlog;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

/**
 * Exception notifying save action log failed.
 */
public class SaveActionLogFailedException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;
    public SaveActionLogFailedException() {
    }

    public SaveActionLogFailedException(String msg) {
        super(msg);
    }

    public SaveActionLogFailedException(Throwable t) {
        super(t);
    }
}
