/*
 * Declares the use case that creates a factory-default task for hosts from a
 * BmcFactoryDefaultInput, failing with CreateHostTaskException.
 */
package com.velvera.ssm.usecase.bmcfactorydefault;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateBmcFactoryDefaultTaskInteractor
		extends UseCase<BmcFactoryDefaultInput, BmcFactoryDefaultOutput, CreateHostTaskException>{

}
