/*
 * A use-case exception for rejected attributes; it forwards a list of strings to its parent
 * constructor and also implements the validation-aware interface.
 */
package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class AttributesInvalidException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public AttributesInvalidException(List<String> args) {
        super(args);
    }
}
