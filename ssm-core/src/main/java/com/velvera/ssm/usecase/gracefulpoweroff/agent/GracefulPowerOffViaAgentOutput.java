/*
 * Output with no fields; the shown execute never writes to it, so the shared NO_OUTPUT instance is
 * enough.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.agent;

import com.velvera.ssm.domain.usecase.Output;

public class GracefulPowerOffViaAgentOutput implements Output {
	private static final long serialVersionUID = 1L;

	public static final GracefulPowerOffViaAgentOutput NO_OUTPUT = new GracefulPowerOffViaAgentOutput();
}
