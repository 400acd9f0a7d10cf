/*
 * Raised, with the offending raw value in its message, when a CDU status matches no CduStatus.
 */
package com.velvera.ssm.cdu.gateway;

public class UnknownCduStatusException extends CheckCduHealthException {

	private static final long serialVersionUID = 1L;

	public UnknownCduStatusException(String msg) {
		super(msg);
	}
}
