/*
 * Result type of the factory-default use case, adding no fields to CreateTaskOutput; NO_OUTPUT is
 * a shared empty instance.
 */
package com.velvera.ssm.usecase.bmcfactorydefault;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class BmcFactoryDefaultOutput extends CreateTaskOutput{
	private static final long serialVersionUID = 1L;

	public static final BmcFactoryDefaultOutput NO_OUTPUT = new BmcFactoryDefaultOutput();
}
