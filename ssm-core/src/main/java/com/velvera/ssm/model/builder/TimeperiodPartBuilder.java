/*
 * Builds a time period object for each time period config in a parallel stream. Objects whose
 * register value is 1 are added to the model context as objects, and every other value is added as
 * a template. Because forEach runs on several threads, the model context receives concurrent calls
 * in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.server.internal.TimeperiodObjectImp;

import java.util.List;

public class TimeperiodPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext aCfgContext, IModelContext aModelContext) {
		List<ITimeperiodConfig> timeperiodcfgList = aCfgContext.getConfigs(ITimeperiodConfig.class);
		timeperiodcfgList.parallelStream().forEach(timeperiodcfg -> {
			ITimeperiodObject timeperiodObj = new TimeperiodObjectImp(timeperiodcfg, aModelContext);
			if (timeperiodcfg.getRegister().intValue() == 1)
				aModelContext.addObject(timeperiodObj);
			else
				aModelContext.addTemplate(timeperiodObj);
		});
	}

}
