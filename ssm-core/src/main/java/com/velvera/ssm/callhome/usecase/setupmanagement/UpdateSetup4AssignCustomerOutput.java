/*
 * Empty result of the assign-customer update; the private constructor makes NO_OUTPUT the single
 * instance this class creates, shared by all callers.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateSetup4AssignCustomerOutput implements Output {
	
	public static final UpdateSetup4AssignCustomerOutput NO_OUTPUT = new UpdateSetup4AssignCustomerOutput();
	
	private UpdateSetup4AssignCustomerOutput() {
		// no action
	}
}
