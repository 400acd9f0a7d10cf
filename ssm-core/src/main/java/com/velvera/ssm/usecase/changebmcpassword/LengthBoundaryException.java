/*
 * Validation failure for a password outside the allowed length. Its argument list holds the field
 * name, then the minimum and maximum as text.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class LengthBoundaryException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public LengthBoundaryException(List<String> args) {
		super(args);
	}
}
