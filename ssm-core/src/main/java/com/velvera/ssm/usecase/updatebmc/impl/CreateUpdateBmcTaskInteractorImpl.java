/*
 * Names the task "Update BMC", so Redfish hosts receive updateBMC-prefixed config and image
 * arguments.
 */
package com.velvera.ssm.usecase.updatebmc.impl;

import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;

public class CreateUpdateBmcTaskInteractorImpl extends AbstractCreateUpdateBmcTaskInteractor{
	
	public CreateUpdateBmcTaskInteractorImpl(CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
	}

	@Override
	public String getCommandName() {
		return "Update BMC";
	}
}
