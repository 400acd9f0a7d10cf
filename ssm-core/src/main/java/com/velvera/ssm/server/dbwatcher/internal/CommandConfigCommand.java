package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.config.server.internal.CommandConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for command (a contact's custom-script notification command).
 */

public class CommandConfigCommand implements ISyncModelCommand
{
    private static Logger logger = LoggerFactory.getLogger(CommandConfigCommand.class);

    /**
     * Retrieving the command configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The command configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("command OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        // Command change logs have no object (id -1) and carry the config for every operation,
        // DELETE included, so the command is known by its name.
        if(null == configData)
            throw new InternalErrorException("Null command config in changelog, name = "+aChangeLog.getName1());

        IRootConfig rootConfig = new CommandConfigImp(configData);
        rootConfig.setId(oid);
        return rootConfig;
    }

    /**
     * Sync the command model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName Command model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The command configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("command OP = {}", aOpEnum.getName());

        ICommandConfig commandConfig = (ICommandConfig)aRootConfig;
        ICommandObject commandObj = null;
        String key = commandConfig.getCommandName();

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                aAdapter.deleteCommand(key);
                logger.debug("Delete a command = {}",key);
                break;

            case ADD:
                commandObj = aAdapter.addCommand(commandConfig);
                logger.debug("Add a new command = {}", commandObj.getKey());
                break;

            case UPDATE:
                commandObj = aAdapter.updateCommand(key, commandConfig);
                logger.debug("Update a command = {}", commandObj.getKey());
                break;
            default:
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            throw new InternalErrorException("Fails to sync command between database and modelcontext: "+t.toString());
        }
    }
}
