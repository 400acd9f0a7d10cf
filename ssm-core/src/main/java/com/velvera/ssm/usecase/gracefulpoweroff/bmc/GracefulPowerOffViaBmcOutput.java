/*
 * Output with no fields; the shown execute never writes to it, so NO_OUTPUT is shared.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.bmc;

import com.velvera.ssm.domain.usecase.Output;

public class GracefulPowerOffViaBmcOutput implements Output {
	private static final long serialVersionUID = 1L;

	public static final GracefulPowerOffViaBmcOutput NO_OUTPUT = new GracefulPowerOffViaBmcOutput();
}
