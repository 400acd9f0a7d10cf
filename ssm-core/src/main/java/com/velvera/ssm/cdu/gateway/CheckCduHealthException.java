/*
 * Base failure type for CDU health checks, itself a use-case execution error, so callers can catch
 * one type for bad credentials, missing resources, unknown status or general request errors.
 */
package com.velvera.ssm.cdu.gateway;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class CheckCduHealthException extends UseCaseExecutionException {
	private static final long serialVersionUID = 1L;

	public CheckCduHealthException(Throwable throwable) {
		super(throwable);
	}

	public CheckCduHealthException(String msg) {
		super(msg);
	}

	public CheckCduHealthException() {
		super();
	}
}
