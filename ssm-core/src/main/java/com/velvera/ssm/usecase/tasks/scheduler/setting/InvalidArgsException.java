package com.velvera.ssm.usecase.tasks.scheduler.setting;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

/**
 * This is a superclass of all exceptions associated with invalid arguments.
 */
public abstract class InvalidArgsException extends UseCaseExecutionException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of InvalidArgsException.
     */
    public InvalidArgsException(List<String> args) {
        // Subclasses pass their args here unchanged, and InvalidInputException wraps any of them
        // so callers catch one type.
        super(args);
    } 
}
