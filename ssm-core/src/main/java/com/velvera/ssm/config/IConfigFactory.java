package com.velvera.ssm.config;

import com.velvera.ssm.config.parser.IErrorCollector;

import java.util.Properties;

/**
 * 
 * The factory interface which is responsible for constructing the Config objects.
 * 
 * <p>
 * Config objects are regarded as the prototype or template of model objects which are introduced
 * in the model layer.
 * 
 * <p>
 * The Config objects are always persisted object data while the model objects might not always
 * be persistent objects. The IConfigFactory is the bridge of the Config and Model layer.
 * 
 * <p>
 * Implementation of this interface should parse the configuration resources into formal Config objects
 * held in the IConfigContext which will be transfer or changed to the models eventually.
 *
 */
public interface IConfigFactory {

	/**
	 * Fills the given context and records problems in aErrorCollector. Callers check that
	 * collector as well as the exception.
	 */
	public void buildConfigContext(IConfigContext aConfigContext, IErrorCollector aErrorCollector) throws ConfigDefinitionException;

	public void init(Properties aProperties) throws ConfigDefinitionException;

	/**
	 * Returns true when the collector holds at least one error.
	 */
	public boolean checkError();

	public String showErrors();

	public IErrorCollector getErrorCollector();

	public void setErrorCollector(IErrorCollector aErrorCollector);

	/**
	 * Merges aTemplateConfig, after resolving its own use chain, into aSelf.
	 */
	public void applyUse(IRootConfig aSelf, IRootConfig aTemplateConfig, IConfigContext aCfgContext);
}
