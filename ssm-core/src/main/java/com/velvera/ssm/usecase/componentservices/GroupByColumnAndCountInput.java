/*
 * Placeholder input with no fields; the private constructor makes the shared NO_INPUT instance the
 * only one available.
 */
package com.velvera.ssm.usecase.componentservices;

import com.velvera.ssm.domain.usecase.Input;

public class GroupByColumnAndCountInput implements Input {


	private static final long serialVersionUID = 1L;

	public static GroupByColumnAndCountInput NO_INPUT = new GroupByColumnAndCountInput(); 
	
	private GroupByColumnAndCountInput() {	}

}
