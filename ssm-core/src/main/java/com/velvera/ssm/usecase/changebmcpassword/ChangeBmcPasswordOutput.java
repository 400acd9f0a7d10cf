/*
 * Empty result type: callers pass the single NO_OUTPUT instance.
 */
package com.velvera.ssm.usecase.changebmcpassword;

import com.velvera.ssm.domain.usecase.Output;

public class ChangeBmcPasswordOutput implements Output {

	public static final ChangeBmcPasswordOutput NO_OUTPUT = new ChangeBmcPasswordOutput();

	/**
	 * Private, so no other instances are created outside this class.
	 */
	private ChangeBmcPasswordOutput() {
	}
}
