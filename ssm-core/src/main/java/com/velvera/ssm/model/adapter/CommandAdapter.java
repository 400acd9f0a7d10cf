/*
 * Adds and updates command objects in a server model context. addInternal fills in a save location
 * and line number when missing, merges the configs of templates named in 'use', validates, builds
 * the object, attaches it to the first instance object, registers it and binds it; binding errors
 * undo the registration and raise ConfigDefinitionException. updateInternal runs addInternal on
 * the new config under a temporary UUID name, copies the result onto the existing object, deletes
 * the temporary one, and on a rename re-keys the object and marks its dependants dirty.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.CommandBinding;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.internal.CommandObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandAdapter extends ServerModelContextAdapter implements
        IModelAdapter {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(CommandAdapter.class);

    public CommandAdapter(ServerModelContextAdapter adapter) {
        super(adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(
            T1 aConfig) throws ConfigDefinitionException {
        // Null and non-command configs fail fast with IllegalArgumentException before anything is
        // touched.
        if (null == aConfig)
            throw new IllegalArgumentException("Command config cannot be null.");

        if (!(aConfig instanceof ICommandConfig))
            throw new IllegalArgumentException("Command config is incorrect.");

        ICommandConfig commandConfig = (ICommandConfig) aConfig;

        // if this command config is new created, so no absolutePath, and we
        // set the path by ourself
        if (commandConfig.getAbsolutePath() == null) {
            // command
            String path = SsmHomeUtil.getPath("shared/config/generated/command.cfg");
            commandConfig.setAbsolutePath(path);
        }
        // if the absolute path is given by the config file, but it is the
        // first time to save it, so the line number will be -1, we will also
        // set the line number
        if (-1 == commandConfig.getLineNumber()) {
            // The next free line in that file is assigned, so a fresh config gets a position to be
            // written at.
            commandConfig.setLineNumber(getNextLineNumber(commandConfig
                    .getAbsolutePath()));
        }

        // apply the templates named in 'use' that exist in the model
        if (commandConfig.getUse() != null) {
            // Names are split on commas and trimmed, so "a, b" looks up "b". Names with no
            // matching template are skipped silently. Templates apply in the order listed.
            String[] uses = commandConfig.getUse().split(",");
            for (String use : uses) {
                ICommandObject template = mModelContext
                        .getTemplate(ICommandObject.class, use.trim());
                if (null != template)
                    commandConfig.applyUse(template.getConfig());
            }
        }
        // Validation runs after the templates are merged, so required values supplied only by a
        // template are present.
        validate(commandConfig);

        ICommandObject commandObj = new CommandObjectImp(
                commandConfig);
        // Every command is attached to the first instance object; with no instance object in the
        // model, get(0) throws IndexOutOfBoundsException.
        commandObj.setInstance(mModelContext.getObjects(
                IInstanceObject.class).get(0));
        syncRelation(commandObj);

        // Registration happens before binding, so on binding errors the object is already in the
        // context and has to be removed again below.
        mModelContext.addObject(commandObj);

        ErrorCollector errColl = new ErrorCollector();
        CommandBinding binding = new CommandBinding();
        binding.bind(mModelContext, errColl, commandObj);
        commandObj.setDirty(true);

        // The finally block throws a ConfigDefinitionException with the collected errors whether
        // the delete succeeds, fails with ConfigObjectNotFoundException, or throws something else.
        if (errColl.size() > 0) {
            logger.debug(errColl.print());
            try {
                deleteCommandInternal(commandObj.getKey());
            } catch (ConfigObjectNotFoundException e) {
                logger.error("Internal Error: fails to delete command '"
                        + commandObj.getKey() + "'");
            } finally {
                throw new ConfigDefinitionException(errColl.print());
            }
        }
        return (T2) commandObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(
            String aOldCommandName, T1 aNewConfig)
            throws ConfigObjectNotFoundException, ConfigDefinitionException {
        // A null name, a null config or a non-command config fails with IllegalArgumentException
        // before any lookup.
        if (null == aOldCommandName)
            throw new IllegalArgumentException("Command name cannot be null.");
        if (null == aNewConfig)
            throw new IllegalArgumentException("Command config cannot be null.");

        if (!(aNewConfig instanceof ICommandConfig))
            throw new IllegalArgumentException("Command config is incorrect.");

        ICommandConfig newCommandConfig = (ICommandConfig) aNewConfig;
        ICommandObject oldCommand = mModelContext.getObject(
                ICommandObject.class, aOldCommandName);

        // The requested key is read now, because the config's command name is overwritten with a
        // UUID further down and restored only at the end.
        String newCommandName = newCommandConfig.getKey();

        if (null == oldCommand)
            throw new ConfigObjectNotFoundException("Cannot update command '"
                    + aOldCommandName + "' because it does not exist.");

        // A rename is refused only when another command already holds the target name; renaming
        // 'check_a' to 'check_b' fails if 'check_b' exists, while keeping the same name skips this
        // check.
        if (!aOldCommandName.equals(newCommandName)
                && null != getCommand(newCommandName))
            throw new ConfigDefinitionException("Cannot rename command '"
                    + aOldCommandName + "' to '" + newCommandName
                    + "' because it already exists.");

        // apply the templates named in 'use' that exist in the model
        if (newCommandConfig.getUse() != null) {
            String[] uses = newCommandConfig.getUse().split(",");
            for (String use : uses) {
                ICommandObject template = mModelContext
                        .getTemplate(ICommandObject.class, use.trim());
                if (null != template)
                    newCommandConfig.applyUse(template.getConfig());
            }
        }
        // As in addInternal, validation follows the template merge; addInternal will merge and
        // validate again on the same config.
        validate(newCommandConfig);

        // backup orignal key
        oldCommand.backupCanonicalKey();

        // use UUID to create command , it should be removed after update
        // command successfully
        newCommandConfig.setCommandName(UniqueIdUtil.getUUID());

        ICommandObject newCommand = null;
        try {
            // addInternal runs under the UUID name so it cannot collide with the existing
            // command's key. On failure the real name is put back and the error is rethrown
            // unchecked as InternalErrorException.
            newCommand = (ICommandObject) addInternal(newCommandConfig);
        } catch (ConfigDefinitionException e) {
            newCommandConfig.setCommandName(newCommandName);
            throw new InternalErrorException(e);
        }

        // set old absolute path
        newCommandConfig.setAbsolutePath(oldCommand.getConfig()
                .getAbsolutePath());

        // remove the old key, then we can use the new one
        if (!aOldCommandName.equals(newCommandName))
            mModelContext.removeObject(oldCommand);

        // The existing object is refilled from the temporary one rather than replaced: its source
        // property list is swapped for the new one, then the remaining fields are populated.
        oldCommand.getConfig().getPropertiesInSource().clear();
        oldCommand.getConfig().getPropertiesInSource()
                .addAll(newCommand.getConfig().getPropertiesInSource());
        RootModuleUtils.populate(newCommand, oldCommand);
        // Setting the name afterwards guarantees the kept object ends with the requested name,
        // never the temporary UUID.
        oldCommand.setCommandName(newCommandName);

        // delete the temp command
        deleteCommandInternal(newCommandConfig.getKey());

        // The object is marked dirty and its config strings are regenerated, so they reflect the
        // updated values.
        oldCommand.setDirty(true);
        oldCommand.updateConfigStrings();

        // Only a rename re-adds the object under its new key and marks dependants dirty; with an
        // unchanged name, neither step runs.
        if (!aOldCommandName.equals(newCommandName)) {
            mModelContext.addObject(oldCommand);

            // Both concrete hosts and host templates are searched; services and contacts below are
            // gathered the same way, and instances only from instances.
            List<IHostObject> hostCheckCmds = new LinkedList<IHostObject>();
            hostCheckCmds.addAll(getHostsByCommand(oldCommand, getHosts()));
            hostCheckCmds.addAll(getHostsByCommand(oldCommand,
                    getHostTemplates()));

            List<IServiceObject> serviceCheckCmds = new LinkedList<IServiceObject>();
            serviceCheckCmds.addAll(getServicesByCommand(oldCommand,
                    getServices()));
            serviceCheckCmds.addAll(getServicesByCommand(oldCommand,
                    getServiceTemplates()));

            List<IContactObject> contactNotifyCmds = new LinkedList<IContactObject>();
            contactNotifyCmds.addAll(getContactsByCommand(oldCommand,
                    getContacts()));
            contactNotifyCmds.addAll(getContactsByCommand(oldCommand,
                    getContactTemplates()));

            List<IInstanceObject> instanceExecCmds = new LinkedList<IInstanceObject>();
            instanceExecCmds.addAll(getInstancesByCommand(oldCommand,
                    getInstances()));

            // Each collected dependant is queued as an UPDATE dirty item.
            for (IHostObject hostObj : hostCheckCmds) {
                addDirtyItem(hostObj, ModelOperationEnum.UPDATE);
            }

            for (IServiceObject serviceObj : serviceCheckCmds) {
                addDirtyItem(serviceObj, ModelOperationEnum.UPDATE);
            }

            for (IContactObject contactObj : contactNotifyCmds) {
                addDirtyItem(contactObj, ModelOperationEnum.UPDATE);
            }

            for (IInstanceObject instanceObj : instanceExecCmds) {
                addDirtyItem(instanceObj, ModelOperationEnum.UPDATE);
            }
        }
        // Restores the caller's config to the requested name so it does not keep the UUID.
        newCommandConfig.setCommandName(newCommandName);

        // The index is refreshed last, after the name and content changes, in both the rename and
        // same-name cases.
        mModelContext.updateIndex(oldCommand);
        return (T2) oldCommand;
    }
}
