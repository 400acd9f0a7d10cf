/*
 * Defines the checked exception raised when a use case fails, carrying a list of string arguments
 * next to the message or cause. Constructors that take no list store an immutable empty list, so
 * the arguments are null only if a caller passes null.
 */
package com.velvera.ssm.domain.usecase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The base exception type when a use case execution fails
 *
 *
 */
public class UseCaseExecutionException extends Exception {

	private static final long serialVersionUID = 1L;
	private final List<String> arguments;

	public UseCaseExecutionException() {
		super();
		arguments = Collections.emptyList();
	}

	public UseCaseExecutionException(final String message) {
		super(message);
		arguments = Collections.emptyList();
	}

	/**
	 * The key becomes the message, and the single argument is wrapped in a fixed-size one-element
	 * list.
	 */
	public UseCaseExecutionException(final String key, final String arg0) {
		this(key, Arrays.asList(new String[] {arg0}));
	}

	public UseCaseExecutionException(final String key, final List<String> arguments) {
		super(key);
		this.arguments = arguments;
	}

	public UseCaseExecutionException(final Throwable cause) {
		super(cause);
		arguments = Collections.emptyList();
	}

	public UseCaseExecutionException(final String message, final Throwable cause) {
		super(message, cause);
		this.arguments = Collections.emptyList();
	}

	public UseCaseExecutionException(final List<String> arguments) {
		super();
		this.arguments = arguments;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<String> getArguments() {
		return arguments;
	}

	public UseCaseExecutionException(final List<String> arguments, final Throwable cause) {
		super(cause);
		this.arguments = arguments;
	}
}
