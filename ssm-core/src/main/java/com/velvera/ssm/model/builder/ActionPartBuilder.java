/*
 * Creates an action object for each action config and adds it to the model context when the
 * config's register value is 1.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.plugin.IActionConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.plugin.internal.ActionObjectImp;

import java.util.List;

public class ActionPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext configContext, IModelContext context) {
		List<IActionConfig> configs = configContext.getConfigs(IActionConfig.class);
			for (IActionConfig config : configs) {
				ActionObjectImp action = new ActionObjectImp(config, context);			
				// Actions dropped here are never linked to a plugin by ActionBinding, since it
				// only walks the registered actions.
				if (config.getRegister().intValue() == 1) {
					context.addObject(action);
				}
			}
	}
}
