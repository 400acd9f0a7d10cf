/*
 * Validation failure thrown when the host id is non-numeric or no host record matches it.
 */
package com.velvera.ssm.usecase.poweron;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends PowerOnViaBmcException implements UseCaseValidationExceptionAware {
	private static final long serialVersionUID = 1L;
}
