/*
 * Extends the task-creation context with an UpdateBiosArgumentsProvider, passing an existing
 * CreateTaskUseCaseContext to the parent constructor and keeping the provider for retrieval
 * through its getter.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.hostfeatures.UpdateBiosArgumentsProvider;

public class UpdateBiosUseCaseContext extends CreateTaskUseCaseContext {

    private UpdateBiosArgumentsProvider argsProvider;
	
	public UpdateBiosUseCaseContext(CreateTaskUseCaseContext useCaseContext, UpdateBiosArgumentsProvider argsProvider) {
		super(useCaseContext);
        this.argsProvider = argsProvider;
	}

    public UpdateBiosArgumentsProvider getArgsProvider() {
        return argsProvider;
    }

}
