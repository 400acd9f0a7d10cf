/*
 * Validation failure thrown when the host id is non-numeric or no host record matches it.
 */
package com.velvera.ssm.usecase.powerreset;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends PowerResetViaBmcException implements UseCaseValidationExceptionAware {
	private static final long serialVersionUID = 1L;
}
