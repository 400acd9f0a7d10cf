/*
 * Creates a plugin object for each plugin config and registers only those whose register value is
 * 1.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.plugin.IPluginConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.plugin.internal.PluginObjectImp;

import java.util.List;

public class PluginPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext configContext, IModelContext context) {
		List<IPluginConfig> configs = configContext.getConfigs(IPluginConfig.class);
			for (IPluginConfig config : configs) {
				PluginObjectImp plugin = new PluginObjectImp(config, context);
				// Only registered plugins are attached to the agent by AgentBinding and can be
				// found by ActionBinding for their actions.
				if (config.getRegister().intValue() == 1) {
					context.addObject(plugin);
				}
			}
	}
}
