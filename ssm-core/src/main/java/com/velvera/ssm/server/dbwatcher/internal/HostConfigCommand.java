package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for host object.
 */
public class HostConfigCommand implements ISyncModelCommand
{
    private static Logger logger = LoggerFactory.getLogger(HostConfigCommand.class);

    /**
     * Retrieving the host configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The host configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("host OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // DELETE needs only the object id; sync resolves the model key from it.
        case DELETE:
            rootConfig = new HostConfigImp();
            rootConfig.setId(oid);
            break;

        default:
            if(null == configData)
                throw new InternalErrorException("Null host config in changelog, OID = "+oid);

            rootConfig = new HostConfigImp(configData);
            // The change-log object id wins over any id the parsed content set.
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the host model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName Host model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The host configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("host OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        IHostConfig hostConfig = (IHostConfig)aRootConfig;
        IHostObject hostObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        if(-1==id)
            throw new InternalErrorException("Fails to sync host between database and modelcontext: host oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deleteHost(oldKey);
                logger.debug("Delete a host = {}",oldKey);
                break;

            case ADD:
                hostObj = aAdapter.addHost(hostConfig);
                logger.debug("Add a new host = {}", hostObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                hostObj = aAdapter.updateHost(oldKey, hostConfig);
                logger.debug("Update a host = {}", hostObj.getKey());
                break;

            default:
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            throw new InternalErrorException("Fails to sync host between database and modelcontext: "+t.getMessage());
        }
    }
}
