/*
 * Checked base exception for power-on; BMC request failures are wrapped in it with their message
 * and cause.
 */
package com.velvera.ssm.usecase.poweron;

public class PowerOnViaBmcException extends Exception {
	private static final long serialVersionUID = 1L;

	public PowerOnViaBmcException(String msg, Throwable e) {
		super(msg, e);
	}

	public PowerOnViaBmcException() {
		super();
	}

	public PowerOnViaBmcException(String msg) {
		super(msg);
	}
}
