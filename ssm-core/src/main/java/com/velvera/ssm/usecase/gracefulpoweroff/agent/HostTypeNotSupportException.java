/*
 * Validation failure thrown when the host was found but HostTypeChecker.isAgentHostType rejects
 * it.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.agent;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostTypeNotSupportException extends GracefulPowerOffViaAgentException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

	public HostTypeNotSupportException() {
		super();
	}

	public HostTypeNotSupportException(Throwable e) {
		super(e);
	}
}
