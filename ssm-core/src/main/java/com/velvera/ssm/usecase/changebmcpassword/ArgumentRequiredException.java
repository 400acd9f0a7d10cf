/*
 * Validation failure raised when a required argument is missing. The interactor passes a list
 * naming the absent field, "password".
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class ArgumentRequiredException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public ArgumentRequiredException(List<String> args) {
		super(args);
	}
}
