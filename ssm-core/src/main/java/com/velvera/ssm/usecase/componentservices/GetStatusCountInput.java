/*
 * Input with no fields; the private constructor makes NO_INPUT the only instance callers can get.
 */
package com.velvera.ssm.usecase.componentservices;

import com.velvera.ssm.domain.usecase.Input;

public class GetStatusCountInput implements Input {

	private static final long serialVersionUID = 1L;

	public static GetStatusCountInput NO_INPUT = new GetStatusCountInput();

	private GetStatusCountInput() {}

}
