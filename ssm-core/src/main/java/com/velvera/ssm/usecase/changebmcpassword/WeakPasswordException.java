/*
 * Validation failure raised when a password has a disallowed character or covers fewer than three
 * of the four character classes.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class WeakPasswordException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public WeakPasswordException(List<String> args) {
		super(args);
	}
}
