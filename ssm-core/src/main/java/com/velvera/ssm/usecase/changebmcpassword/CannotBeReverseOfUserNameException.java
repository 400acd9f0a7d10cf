/*
 * Validation failure thrown when the new password equals the host's IPMI id spelled backwards. Its
 * argument list names the rejected field.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class CannotBeReverseOfUserNameException extends ChangeBmcPasswordException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public CannotBeReverseOfUserNameException(List<String> args) {
		super(args);
	}
}
