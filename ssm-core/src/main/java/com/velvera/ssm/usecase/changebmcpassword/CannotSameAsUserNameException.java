/*
 * Validation failure thrown when the new password is identical to the host's IPMI id. Its argument
 * list carries the field name.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class CannotSameAsUserNameException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public CannotSameAsUserNameException(List<String> args) {
		super(args);
	}
}
