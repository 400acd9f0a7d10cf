/*
 * Creates a service group object for every service group config, in list order, and adds to the
 * model context only those whose register value is 1. The others are constructed and then dropped;
 * they are not kept as templates.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IServicegroupConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IServicegroupObject;
import com.velvera.ssm.model.server.internal.ServicegroupObjectImp;

import java.util.List;

public class ServicegroupPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext aCfgContext, IModelContext aModelContext) {
		List<IServicegroupConfig> srvgcfgList = aCfgContext.getConfigs(IServicegroupConfig.class);
		for (IServicegroupConfig srvgcfg : srvgcfgList) {
			IServicegroupObject servicegroupObj = new ServicegroupObjectImp(srvgcfg, aModelContext);
			if (srvgcfg.getRegister().intValue() == 1)
				aModelContext.addObject(servicegroupObj);
		}
	}

}
