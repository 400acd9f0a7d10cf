/*
 * Holds one config context and one model context per platform and rebuilds both on init. The
 * factory fills the config context, and each model part builder turns configs into model parts.
 * Each binding then links the parts and reports problems to the error collector. Finally the
 * source files and folders are copied into the model context.
 */
package com.velvera.ssm;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.internal.ConfigContextImp;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.binding.IModelBinding;
import com.velvera.ssm.model.builder.IModelPartBuilder;
import com.velvera.ssm.model.server.internal.ModelContextImp;

import java.util.List;

public abstract class ConfigPlatform implements IConfigPlatform {

	private IConfigContext mConfigContext = null;
	private IModelContext mModelContext = null;

	protected ConfigPlatform() {
		this.mConfigContext = new ConfigContextImp();
		this.mModelContext = new ModelContextImp();
	}

	public IConfigContext getConfigContext() {
		return mConfigContext;
	}

	public IModelContext getModelContext() {
		return mModelContext;
	}

	public void init(IConfigFactory aFactory, IErrorCollector aErrorCollector)
			throws ConfigDefinitionException {

		IConfigContext configContext = getConfigContext();
		// Clearing first lets a repeated init start over instead of mixing with configs from an
		// earlier run.
		configContext.clear();
		aFactory.buildConfigContext(configContext, aErrorCollector);

		IModelContext modelContext = getModelContext();
		modelContext.clear();
		// Builders run before bindings, so every binding sees all the parts already built.
		for (IModelPartBuilder builder : getModelPartBuilders()) {
			builder.build(configContext, modelContext);
		}

		for (IModelBinding binding : getModelBindings()) {
			binding.bind(modelContext, aErrorCollector);
		}

		for (String file : configContext.getConfigFiles()) {
			modelContext.addFile(file);
		}

		for (String folder : configContext.getConfigFolders()) {
			modelContext.addFolder(folder);
		}
	}

	/**
	 * init iterates the lists returned here and by getModelPartBuilders, so a subclass overrides
	 * both to supply its bindings and builders.
	 */
	protected List<IModelBinding> getModelBindings() {
		return null;
	}

	protected List<IModelPartBuilder> getModelPartBuilders() {
		return null;
	}
}
