/*
 * Checked exception for a failed reboot through an agent, built from a cause, a message or
 * nothing; two narrower host exceptions extend it.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent;

public class GracefulRebootViaAgentFailException extends Exception {

	private static final long serialVersionUID = 1L;

	public GracefulRebootViaAgentFailException(Throwable ex) {
		super(ex);
	}

	public GracefulRebootViaAgentFailException() {
		super();
	}

	public GracefulRebootViaAgentFailException(String msg) {
		super(msg);
	}

}
