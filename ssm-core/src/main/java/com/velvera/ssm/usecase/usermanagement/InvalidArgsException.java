/*
 * Base for the argument-validation errors in this package: a UseCaseExecutionException carrying a
 * message plus either no args, one arg or a list of args.
 */
package com.velvera.ssm.usecase.usermanagement;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Collections;
import java.util.List;

public class InvalidArgsException extends UseCaseExecutionException {
    
    private static final long serialVersionUID = 1L;
    /**
     * With no arguments, an empty list is passed so the superclass still receives a non-null args
     * list.
     */
    public InvalidArgsException(String message) {
        super(message, Collections.emptyList());
    }

    public InvalidArgsException(String message, String arg) {
        super(message, arg);
    }

    public InvalidArgsException(String message, List<String> args) {
        super(message, args);
    }
}
