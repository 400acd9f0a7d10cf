/*
 * Wraps a resource-not-found failure from the CDU REST calls as a health-check exception.
 */
package com.velvera.ssm.cdu.gateway;

public class CduHealthNotFoundException extends CheckCduHealthException {
	private static final long serialVersionUID = 1L;

	public CduHealthNotFoundException(Throwable throwable) {
		super(throwable);
	}
}
