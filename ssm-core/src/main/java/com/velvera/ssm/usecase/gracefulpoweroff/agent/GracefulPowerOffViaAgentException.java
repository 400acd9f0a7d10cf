/*
 * Checked exception for the agent-based graceful power-off use case; it can wrap a cause or carry
 * a message, such as the command summary.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.agent;

public class GracefulPowerOffViaAgentException extends Exception {

	private static final long serialVersionUID = 1L;

	public GracefulPowerOffViaAgentException(Throwable e) {
		super(e);
	}

	public GracefulPowerOffViaAgentException() {
		super();
	}

	public GracefulPowerOffViaAgentException(String msg) {
		super(msg);
	}
}
