/*
 * Thrown when the host that was found is not an agent host type, before any reboot command runs.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent;

public class HostTypeNotSupportException extends GracefulRebootViaAgentFailException {

	private static final long serialVersionUID = 1L;

	public HostTypeNotSupportException() {
		super();
	}

	public HostTypeNotSupportException(Throwable ex) {
		super(ex);
	}

}
