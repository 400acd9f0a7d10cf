package com.velvera.ssm.model.adapter;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.InstanceBinding;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.internal.InstanceObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

/**
 * Implements IModelAdapter interface, check related interface
 * @see IModelAdapter
 *
 */
public class InstanceAdapter extends ServerModelContextAdapter implements IModelAdapter {
    /**
     *  serial id
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor based on an existing adapter
     * @param adapter the adapter to build on
     */
    public InstanceAdapter(ServerModelContextAdapter adapter) {
        super(adapter);
    }

    /**
     * Updates the existing instance in place by copying from an object built from the new config,
     * so references to the instance object stay valid.
     */
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(
            String aOldInstanceName, T1 aNewConfig)
            throws ConfigObjectNotFoundException, ConfigDefinitionException {
        // THROW exception if the old name is null
        if (null == aOldInstanceName) {
            throw new IllegalArgumentException("Instance name cannot be null.");
        }
        // THROW exception if the new config is null
        if (null == aNewConfig) {
            throw new IllegalArgumentException("Instance config cannot be null.");
        }
        // THROW exception if the new config is not an instance config
        if (!(aNewConfig instanceof IInstanceConfig)) {
            throw new IllegalArgumentException("Instance config is incorrect.");
        }

        IInstanceConfig newInstanceConfig = (IInstanceConfig) aNewConfig;
        IInstanceObject newInstance = new InstanceObjectImp(newInstanceConfig);
        IInstanceObject oldInstance = getInstance(aOldInstanceName);

        // THROW exception if the existing old instance cannot be found
        if (null == oldInstance) {
            throw new ConfigObjectNotFoundException("Cannot update instance '" + aOldInstanceName
                    + "' because it does not exist.");
        }

        // The "use" value is a comma-separated list of template names. Templates are applied in
        // list order, and names with no matching template are skipped.
        if (newInstanceConfig.getUse() != null) {
            String[] uses = newInstanceConfig.getUse().split(",");
            for (String use : uses) {
                IInstanceObject template = mModelContext.getTemplate(IInstanceObject.class,
                        use.trim());
                if (null != template) {
                    newInstanceConfig.applyUse(template.getConfig());
                }
            }
        }

        // Validate new instance configuration
        validate(newInstanceConfig);

        // The db maintenance command is the reference the binding below resolves; a missing one is
        // rejected here, before the old instance is changed.
        String commandName = newInstanceConfig.getDbMaintenanceCommandName();
        if (null != commandName && null == getCommand(commandName)) {
            throw new ConfigDefinitionException("Instance db maintenance command '" + commandName
                    + "' specified in instance '" + newInstanceConfig.getInstanceName()
                    + "' is not defined anywhere!");
        }

        // The instance stays in its current file.
        newInstanceConfig.setAbsolutePath(oldInstance.getConfig().getAbsolutePath());
        // remove oldInstance from model context if instance key changes
        if (!aOldInstanceName.equals(newInstance.getKey())) {
            // The instance is removed while it still has the old key, because populate below can
            // change its key. It is re-added under the new key after syncing.
            mModelContext.removeObject(oldInstance);
        }

        // copy properties in source of new instance to old instance
        oldInstance.getConfig().getPropertiesInSource()
                .addAll(newInstance.getConfig().getPropertiesInSource());

        // copy new instance properties to old instance
        RootModuleUtils.populate(newInstance, oldInstance);

        // set Dirty
        oldInstance.setDirty(true);

        // update configStrings
        oldInstance.updateConfigStrings();

        // rebind relations
        syncRelation(oldInstance);

        // re-register oldInstance under its new key
        if (!aOldInstanceName.equals(newInstance.getKey())) {
            mModelContext.addObject(oldInstance);
        }

        // Binding runs after the instance is back in the context. By this point the old object
        // already holds the new values.
        ErrorCollector errColl = new ErrorCollector();
        InstanceBinding binding = new InstanceBinding();
        binding.bind(mModelContext, errColl, oldInstance);
        if (errColl.size() > 0) {
            throw new ConfigDefinitionException(errColl.print());
        }

        return (T2) oldInstance;
    }

    /**
     * Instances are not added through this adapter; this method always returns null.
     */
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig)
        throws ConfigDefinitionException, ConfigObjectNotFoundException {
        return null;
    }
}
