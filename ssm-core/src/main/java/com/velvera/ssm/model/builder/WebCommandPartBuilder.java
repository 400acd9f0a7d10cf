/*
 * Builds a web command object for each config in a parallel stream. A register value of 1 sends it
 * to the model context as an object, and any other value sends it as a template. The model context
 * is called from several threads in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IWebCommandConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.model.server.internal.WebCommandObjectImp;

import java.util.List;

public class WebCommandPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext aCfgContext, IModelContext aModelContext) {
		List<IWebCommandConfig> webcommandcfgList = aCfgContext.getConfigs(IWebCommandConfig.class);
		webcommandcfgList.parallelStream().forEach(webcommandcfg -> {
			IWebCommandObject webcommandObj = new WebCommandObjectImp(webcommandcfg, aModelContext);
			if (webcommandcfg.getRegister().intValue() == 1)
				aModelContext.addObject(webcommandObj);
			else
				aModelContext.addTemplate(webcommandObj);
		});
	}

}
