/*
 * Factory-default interactor for a CMM, named "Load Factory CMM Setting". The base constructor
 * takes only the use-case context, so this class keeps its own Void implementor factory and
 * returns it from getImplementorFactory.
 */
package com.velvera.ssm.usecase.bmcfactorydefault.impl;

import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;

public class CreateCmmFactoryDefaultTaskInteractorImpl extends AbstractCreateBmcFactoryDefaultTaskInteractor {

	private IGenericImplementorFactory<Void> factory;
	
	public CreateCmmFactoryDefaultTaskInteractorImpl(IGenericImplementorFactory<Void> factory,
			CreateTaskUseCaseContext useCaseContext) {
		super(useCaseContext);
		this.factory = factory;
	}

	@Override
	protected IGenericImplementorFactory<?> getImplementorFactory() {
		return factory;
	}
	
	@Override
	public String getCommandName() {
		return "Load Factory CMM Setting";
	}
    
}
