/*
 * Has no fields, so the shared NO_OUTPUT instance is enough; reboot failure is reported only by
 * exceptions.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent;

import com.velvera.ssm.domain.usecase.Output;

public class GracefulRebootViaAgentOutput implements Output {

	private static final long serialVersionUID = 1L;
	public static final GracefulRebootViaAgentOutput NO_OUTPUT = new GracefulRebootViaAgentOutput();

}
