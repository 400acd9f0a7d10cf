/*
 * Wraps a rejected-credential failure from the CDU REST calls as a health-check exception.
 */
package com.velvera.ssm.cdu.gateway;

public class BadCredentialException extends CheckCduHealthException {
	private static final long serialVersionUID = 1L;

	public BadCredentialException(Throwable throwable) {
		super(throwable);
	}
}
