/*
 * Empty result of power-on; the shared NO_OUTPUT instance serves callers needing no data.
 */
package com.velvera.ssm.usecase.poweron;

import com.velvera.ssm.domain.usecase.Output;

public class PowerOnViaBmcOutput implements Output {
	private static final long serialVersionUID = 1L;

	public static final PowerOnViaBmcOutput NO_OUTPUT = new PowerOnViaBmcOutput();
}
