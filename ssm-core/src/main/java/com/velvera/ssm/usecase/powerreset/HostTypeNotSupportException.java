/*
 * Validation failure thrown when the found host's type is not accepted for BMC reset.
 */
package com.velvera.ssm.usecase.powerreset;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostTypeNotSupportException extends PowerResetViaBmcException implements UseCaseValidationExceptionAware {
	private static final long serialVersionUID = 1L;
}
