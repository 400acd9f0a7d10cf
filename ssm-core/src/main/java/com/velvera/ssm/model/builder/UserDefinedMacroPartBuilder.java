/*
 * Adds one user-defined macro object per macro config to the model context. When there are no
 * macro configs at all, it adds a single object built from a fresh default config instead. After
 * this runs the context holds at least one macro object, which BaseObjectImpl.getMarcoMap needs
 * because it reads only the first one.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IUserDefinedMacroConfig;
import com.velvera.ssm.config.server.internal.UserDefinedMacroConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IUserDefinedMacroObject;
import com.velvera.ssm.model.server.internal.UserDefinedMacroObjectImp;

import java.util.List;

public class UserDefinedMacroPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext aCfgContext, IModelContext aModelContext) {

		IUserDefinedMacroObject aObject;

		IUserDefinedMacroObject defaultObj;

		List<IUserDefinedMacroConfig> configList = aCfgContext.getConfigs(IUserDefinedMacroConfig.class);

		for (IUserDefinedMacroConfig cfg : configList)
		{
			aObject = new UserDefinedMacroObjectImp(cfg);
			aModelContext.addObject(aObject);
		}

		// force to generate a default macro object when none is configured
		if (aCfgContext.getConfigs(IUserDefinedMacroConfig.class).size() == 0)
		{
			defaultObj = new UserDefinedMacroObjectImp(new UserDefinedMacroConfigImp());
			aModelContext.addObject(defaultObj);
		}
	}

}
