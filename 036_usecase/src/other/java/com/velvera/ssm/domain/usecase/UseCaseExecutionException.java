/*
 * Checked exception that carries a list of string arguments beside the usual message and cause.
 * Constructors without arguments store an empty list, so getArguments returns null only when a
 * null list is passed in.
 */
package com.velvera.ssm.domain.usecase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UseCaseExecutionException extends Exception {

	private static final long serialVersionUID = 1L;
    
    private final List<String> arguments;

    public UseCaseExecutionException() {
        super();
        arguments = Collections.emptyList();
    }

    public UseCaseExecutionException(String message) {
        super(message);
        arguments = Collections.emptyList();
    }
    
    public UseCaseExecutionException(String message, String arg) {
        // Wraps the single argument in a fixed-size one-element list; a null arg gives a list
        // holding null.
        this(message, Arrays.asList(arg));
    }
    
    public UseCaseExecutionException(String message, List<String> args) {
        super(message);
        // The list is kept as given, not copied, so later changes by the caller show through
        // getArguments.
        arguments = args;
    }
    
    public UseCaseExecutionException(Throwable cause) {
        super(cause);
        arguments = Collections.emptyList();
    }

    public UseCaseExecutionException(String message, Throwable cause) {
        super(message, cause);
        arguments = Collections.emptyList();
    }

    public UseCaseExecutionException(List<String> args) {
        super();
        arguments = args;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public UseCaseExecutionException(List<String> args, Throwable cause) {
        super(cause);
        arguments = args;
    }
}
