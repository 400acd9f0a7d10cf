package com.velvera.ssm.usecase.coldresetbmc;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

/**
 * The exception indicates that the host cannot do cold reset in its type.
 * 
 *
 */
public class HostTypeNotSupportException extends ColdResetBmcException implements UseCaseValidationExceptionAware {

	/**
	 * Thrown when HostTypeChecker rejects the host, before any command is sent.
	 */
	private static final long serialVersionUID = 1L;

}
