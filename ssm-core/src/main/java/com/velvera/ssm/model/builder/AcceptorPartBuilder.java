/*
 * Creates one acceptor object for each acceptor config and adds it to the model context only when
 * the config's register value is 1.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.agent.IAcceptorConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.internal.AcceptorObjectImp;

import java.util.List;

public class AcceptorPartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext configContext, IModelContext context) {
		List<IAcceptorConfig> configs = configContext.getConfigs(IAcceptorConfig.class);
			for (IAcceptorConfig config : configs) {
				AcceptorObjectImp acceptor = new AcceptorObjectImp(config,
						context);
				// Any other value, for example 0, leaves the object built but never added, so the
				// bindings' context lookups cannot find it.
				if (config.getRegister().intValue() == 1) {
					context.addObject(acceptor);
				}
			}
	}
}
