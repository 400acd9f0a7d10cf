/*
 * A validation-aware use-case exception for badly formatted arguments, whose constructor hands
 * both a string list and the underlying exception to the parent, keeping that cause attached.
 */
package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class InvalidArgumentFormatException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentFormatException(List<String> args, Exception e) {
        super(args, e);
    }
}
