/*
 * Empty result of power reset; the shared NO_OUTPUT instance serves callers that need no data.
 */
package com.velvera.ssm.usecase.powerreset;

import com.velvera.ssm.domain.usecase.Output;

public class PowerResetViaBmcOutput implements Output {
	private static final long serialVersionUID = 1L;

	public static final PowerResetViaBmcOutput NO_OUTPUT = new PowerResetViaBmcOutput();
}
