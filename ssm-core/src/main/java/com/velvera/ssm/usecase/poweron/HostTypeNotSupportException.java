/*
 * Validation failure thrown when the found host's type is not accepted for BMC power control.
 */
package com.velvera.ssm.usecase.poweron;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostTypeNotSupportException extends PowerOnViaBmcException implements UseCaseValidationExceptionAware {
	private static final long serialVersionUID = 1L;
}
