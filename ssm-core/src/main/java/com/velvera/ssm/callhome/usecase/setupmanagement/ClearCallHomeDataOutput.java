/*
 * Empty result for the clear-call-home-data use case; the private constructor makes NO_OUTPUT the
 * only instance this class creates.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.Output;

public class ClearCallHomeDataOutput implements Output {
	
	public static final ClearCallHomeDataOutput NO_OUTPUT = new ClearCallHomeDataOutput();
	
	private ClearCallHomeDataOutput() {
		// no action
	}
}
