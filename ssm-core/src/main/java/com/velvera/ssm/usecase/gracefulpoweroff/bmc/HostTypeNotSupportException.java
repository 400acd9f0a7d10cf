/*
 * Validation failure for a found host whose type HostTypeChecker.isBmcHostType rejects.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.bmc;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostTypeNotSupportException extends GracefulPowerOffViaBmcException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

}
