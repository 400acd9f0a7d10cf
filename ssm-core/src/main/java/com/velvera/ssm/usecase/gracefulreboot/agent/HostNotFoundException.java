/*
 * Thrown when the host id text is not an int or when no host matches the parsed id.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent;

public class HostNotFoundException extends GracefulRebootViaAgentFailException {

	private static final long serialVersionUID = 1L;

	public HostNotFoundException() {
		super();
	}

	public HostNotFoundException(Throwable ex) {
		super(ex);
	}

}
