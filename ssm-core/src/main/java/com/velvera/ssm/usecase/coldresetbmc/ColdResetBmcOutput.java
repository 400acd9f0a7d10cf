package com.velvera.ssm.usecase.coldresetbmc;

import com.velvera.ssm.domain.usecase.Output;

/**
 * Cold Reset BMC use case, there is no output need to be processed.
 * 
 * 
 */
public class ColdResetBmcOutput implements Output {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance, since this use case produces no output data.
	 */
	public static final ColdResetBmcOutput NO_OUTPUT = new ColdResetBmcOutput();

}
