package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.internal.InstanceConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for server instance.
 */

public class InstanceConfigCommand implements ISyncModelCommand
{
    private static Logger logger = LoggerFactory.getLogger(InstanceConfigCommand.class);

    /**
     * Retrieving the server instance configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The instance configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("Instance OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // Only UPDATE is accepted; ADD and DELETE fail while the change log is read, before the
        // content is even checked.
        case ADD:
            throw new InternalErrorException("Add instance is not supported in SSM Server.");
        case DELETE:
            throw new InternalErrorException("Delete instance is not supported in SSM Server.");
        default:
            if(null == configData)
                throw new InternalErrorException("Null instance config in changelog, OID = "+oid);

            // Unlike the other commands, the change-log object id is not set here; sync takes the
            // id from the live instance instead.
            rootConfig = new InstanceConfigImp(configData);
            break;
        }

        return rootConfig;
    }

    /**
     * Sync the instance model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName The instance model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The instance configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("Instance OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        // There is no -1 id check here, since UPDATE replaces the id before it is used.
        IInstanceConfig instanceConfig = (IInstanceConfig)aRootConfig;
        IInstanceObject instanceObj = null;

        try
        {
            switch(aOpEnum)
            {
            // sync repeats the ADD and DELETE rejection, so the rule also holds for configs that
            // did not come from getConfig.
            case ADD:
                throw new InternalErrorException("Add instance is not supported in SSM Server.");

            case DELETE:
                throw new InternalErrorException("Delete instance is not supported in SSM Server.");

            case UPDATE:
                // The id of the existing instance with this name overwrites the config's id, so
                // updateInstance receives the id the model already holds.
                int oldId = aAdapter.getInstance(aInstanceName).getId();
                instanceConfig.setId(oldId);
                instanceObj = aAdapter.updateInstance(aInstanceName, instanceConfig);
                logger.debug("Update instance = {}", instanceObj.getKey());
                break;

            default:
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            // Only getMessage() is kept, so a failure without a message yields text ending in
            // "null".
            throw new InternalErrorException("Fails to sync instance between database and modelcontext: "+t.getMessage());
        }
    }
}
