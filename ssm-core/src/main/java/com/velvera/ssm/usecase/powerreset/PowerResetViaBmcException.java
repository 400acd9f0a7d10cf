/*
 * Checked base exception for power reset; BMC request failures are wrapped in it with their
 * message and cause.
 */
package com.velvera.ssm.usecase.powerreset;

public class PowerResetViaBmcException extends Exception {
	private static final long serialVersionUID = 1L;

	public PowerResetViaBmcException(String msg, Throwable e) {
		super(msg, e);
	}

	public PowerResetViaBmcException() {
		super();
	}

	public PowerResetViaBmcException(String msg) {
		super(msg);
	}
}
