/*
 * Creates a keystore object for each keystore config and adds it to the context only when its
 * register value is 1.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.agent.IKeystoreConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.internal.KeystoreObjectImp;

import java.util.List;

public class KeystorePartBuilder implements IModelPartBuilder {

	@Override
	public void build(IConfigContext configContext, IModelContext context) {
		List<IKeystoreConfig> configs = configContext.getConfigs(IKeystoreConfig.class);
			for (IKeystoreConfig config : configs) {
				KeystoreObjectImp keystore = new KeystoreObjectImp(config, context);
				// A keystore left out here cannot be found by name when AcceptorBinding resolves
				// an acceptor's agent or trust keystore.
				if (config.getRegister().intValue() == 1) {
					context.addObject(keystore);
				}
			}
	}
}
