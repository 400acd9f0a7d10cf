/*
 * Checked exception for the BMC-based graceful power-off use case; the message-and-cause form
 * keeps a BMC request failure's text.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.bmc;

public class GracefulPowerOffViaBmcException extends Exception {

	private static final long serialVersionUID = 1L;

	public GracefulPowerOffViaBmcException(String msg, Throwable e) {
		super(msg, e);
	}

	public GracefulPowerOffViaBmcException() {
		super();
	}

	public GracefulPowerOffViaBmcException(String msg) {
		super(msg);
	}
}
