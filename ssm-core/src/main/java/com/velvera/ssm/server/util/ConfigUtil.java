/*
 * Reads the given config file into a config context, builds a server model adapter from it and
 * returns the first instance that the adapter lists.
 */
package com.velvera.ssm.server.util;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.model.server.IInstanceObject;

public class ConfigUtil {

	public static IInstanceObject getInstance(String aCfgFile)
			throws ConfigDefinitionException {

		IConfigContext configContext = com.velvera.ssm.config.ConfigUtil
				.buildConfigContext(aCfgFile);

		return com.velvera.ssm.config.ConfigUtil
				.buildServerModelContextAdapter(configContext).getInstances()
				.get(0);
	}
}
