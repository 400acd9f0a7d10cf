/*
 * Names the task "Update CMM", which switches the Redfish config and image arguments to updateCMM
 * keys.
 */
package com.velvera.ssm.usecase.updatebmc.impl;

import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;

public class CreateUpdateCmmTaskInteractorImpl extends AbstractCreateUpdateBmcTaskInteractor{

	public CreateUpdateCmmTaskInteractorImpl(CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
	}

	@Override
	public String getCommandName() {
		return "Update CMM";
	}

}
