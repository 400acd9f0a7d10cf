/*
 * Validation failure thrown when the host id is not an integer or when no host record matches it.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.agent;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends GracefulPowerOffViaAgentException implements UseCaseValidationExceptionAware{

	private static final long serialVersionUID = 1L;

	public HostNotFoundException() {
		super();
	}

	public HostNotFoundException(Throwable e) {
		super(e);
	}
}
