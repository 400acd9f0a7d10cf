package com.velvera.ssm;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;

/**
 * Entry point that turns configuration resources into a config context and a model context.
 */
public interface IConfigPlatform {

	/**
	 * @return the IConfigContext this platform is based on.
	 */
	IConfigContext getConfigContext();

	/**
	 * @return the IModelContext this platform is based on.
	 */
	IModelContext getModelContext();

	/**
	 * Initialize the platform with the specified IConfigFactory.
	 * 
	 * @param aFactory which runs where we constructs the base config
	 *            definitions.
	 * @param aErrorCollector the collector of error. All errors are collected
	 *            in this collector.
	 * @throws ConfigDefinitionException if there is error in the creation of
	 *             config definitions, this exception will be thrown.
	 */
	void init(IConfigFactory aFactory, IErrorCollector aErrorCollector)
			throws ConfigDefinitionException;
}
