/*
 * Turns one change log record about a service into a service configuration and applies it to the
 * server model through the model context adapter. getConfig sets the config id to the record's
 * object id; for a delete it builds an otherwise empty config, but still copies the record's
 * content into the rescheduling threshold. sync rejects id -1, maps the id to a model key for
 * delete and update, and passes the config itself for add. All failures end as
 * InternalErrorException.
 */
package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for service object.
 */

public class ServiceConfigCommand implements ISyncModelCommand
{
    /**
     * Static and the only field, so the command holds no state between change logs.
     */
    private static Logger logger = LoggerFactory.getLogger(ServiceConfigCommand.class);

    /**
     * Retrieving the service configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The service configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        // The operation picks the branch below and so whether content is required.
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("service OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // A delete is not parsed from content, so the concrete type is used to reach
        // setReschedulingThreshold.
        case DELETE:
            ServiceConfigImp cfg = new ServiceConfigImp();
            cfg.setId(oid);
            // The raw content, possibly null for a delete, goes into the rescheduling threshold;
            // oid 9 with null content gives id 9 and a null threshold.
            cfg.setReschedulingThreshold(configData);
            rootConfig = cfg;
            break;

        // Other operations require content; the id is set after parsing so it is the change log's
        // object id.
        default:
            if(null == configData)
                throw new InternalErrorException("Null service config in changelog, OID = "+oid);

            rootConfig = new ServiceConfigImp(configData);
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the service model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName The service model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The service configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("service OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        // The cast is outside the try; a wrong config type fails with ClassCastException, not the
        // wrapped error.
        IServiceConfig serviceConfig = (IServiceConfig)aRootConfig;
        IServiceObject serviceObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        // -1 means no object id; refused before any model change, and not rewrapped.
        if(-1==id)
            throw new InternalErrorException("Fails to sync service between database and modelcontext: service oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                // Delete and update need the model key that the adapter maps from the database id.
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deleteService(oldKey);
                logger.debug("Delete a service = {}",oldKey);
                break;

            case ADD:
                // Add needs no key; the new object's key is only logged.
                serviceObj = aAdapter.addService(serviceConfig);
                logger.debug("Add a new service = {}", serviceObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                serviceObj = aAdapter.updateService(oldKey, serviceConfig);
                logger.debug("Update a service = {}", serviceObj.getKey());
                break;

            default:
                // Raised inside the try, so it is wrapped again by the catch below.
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            // Any failure leaves as InternalErrorException with only the cause's message.
            throw new InternalErrorException("Fails to sync service between database and modelcontext: "+t.getMessage());
        }
    }
}
