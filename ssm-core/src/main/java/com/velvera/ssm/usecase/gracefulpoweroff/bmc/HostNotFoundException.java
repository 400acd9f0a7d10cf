/*
 * Validation failure for an unparsable host id or for one with no matching host record.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.bmc;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends GracefulPowerOffViaBmcException implements UseCaseValidationExceptionAware {

	private static final long serialVersionUID = 1L;

}
