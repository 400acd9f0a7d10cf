/*
 * Builds a web argument object for each config in a parallel stream and adds only those with
 * register value 1 to the model context. Unlike the time period and web command builders, it does
 * not keep the rest as templates. The register test reads the built object, not the config.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IWebArgumentConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.internal.WebArgumentObjectImp;

import java.util.List;

public class WebArgumentPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext aCfgContext, IModelContext aModelContext) {

		List<IWebArgumentConfig> argumentcfgList = aCfgContext.getConfigs(IWebArgumentConfig.class);

		argumentcfgList.parallelStream().forEach(argumentcfg -> {
			IWebArgumentObject argumentObj = new WebArgumentObjectImp(argumentcfg, aModelContext);
			if (argumentObj.getRegister() == 1)
				aModelContext.addObject(argumentObj);
		});
	}

}
