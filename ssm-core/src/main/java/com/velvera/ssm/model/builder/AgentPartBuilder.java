/*
 * Creates an agent object for each agent config and keeps in the context only those whose register
 * value is 1.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.agent.IAgentConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.internal.AgentObjectImp;

import java.util.List;

public class AgentPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext configContext, IModelContext context) {
		List<IAgentConfig> configs = configContext.getConfigs(IAgentConfig.class);
			for (IAgentConfig config : configs) {
				AgentObjectImp agent = new AgentObjectImp(config, context);
				// AgentBinding binds only the first agent the context returns, so this filter
				// decides which agents can be that one.
				if (config.getRegister().intValue() == 1) {
					context.addObject(agent);
				}
			}
	}
}
