package com.velvera.ssm.usecase.coldresetbmc;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

/**
 * The exception indicates the host is not in SSM database.
 * 
 *
 */
public class HostNotFoundException extends ColdResetBmcException implements UseCaseValidationExceptionAware {

	/**
	 * Thrown when the repository lookup by host object ID returns null.
	 */
	private static final long serialVersionUID = 1L;

}
