/*
 * Turns one change log record about a ptpolicy into a ptpolicy configuration and applies it to the
 * server model through the model context adapter. getConfig parses the record's content, or for a
 * delete only the object id, and sets the config id to that object id. sync checks the id, maps it
 * to the model key for delete and update, and hands the config to the adapter for add. Any failure
 * surfaces as InternalErrorException.
 */
package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.internal.PTPolicyConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for ptpolicy.
 */

public class PTPolicyConfigCommand implements ISyncModelCommand
{
    /**
     * The sole field, static; no state is kept between calls.
     */
    private static Logger logger = LoggerFactory.getLogger(PTPolicyConfigCommand.class);

    /**
     * Retrieving the ptpolicy configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The ptpolicy configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        // The operation chosen here decides whether missing content is an error.
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("ptpolicy OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // A delete is rebuilt from the id alone, e.g. oid 5 gives an empty ptpolicy config with id
        // 5, and null content is accepted.
        case DELETE:
            rootConfig = new PTPolicyConfigImp();
            rootConfig.setId(oid);
            break;

        // Every other operation must have content; setting the id after parsing makes the change
        // log's object id the config's id.
        default:
            if(null == configData)
                throw new InternalErrorException("Null ptpolicy config in changelog, OID = "+oid);

            rootConfig = new PTPolicyConfigImp(configData);
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the ptpolicy model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName The ptpolicy model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The ptpolicy configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("ptpolicy OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        // A non-ptpolicy config fails here with ClassCastException, before the try, so it is not
        // wrapped.
        IPTPolicyConfig ptpolicyConfig = (IPTPolicyConfig)aRootConfig;
        // The host name is read for logging before the id check, even for a delete config built
        // without content.
        logger.debug("HostName = {}", ptpolicyConfig.getHostName());
        IPTPolicyObject ptpolicyObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        // -1 means no object id; both key lookups below depend on the id, so the sync is refused
        // before any change.
        if(-1==id)
            throw new InternalErrorException("Fails to sync ptpolicy between database and modelcontext: ptpolicy oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                // The adapter deletes and updates by model key, so the database id is translated
                // first.
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deletePTPolicy(oldKey);
                logger.debug("Delete a ptpolicy = {}",oldKey);
                break;

            case ADD:
                // Add passes the config straight to the adapter; the returned object's key is only
                // logged.
                ptpolicyObj = aAdapter.addPTPolicy(ptpolicyConfig);
                logger.debug("Add a new ptpolicy = {}", ptpolicyObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                ptpolicyObj = aAdapter.updatePTPolicy(oldKey, ptpolicyConfig);
                logger.debug("Update a ptpolicy = {}", ptpolicyObj.getKey());
                break;

            default:
                // Thrown inside the try, so the catch below rewraps it with the sync prefix.
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            // Lookup, adapter and unsupported-operation errors all leave as InternalErrorException
            // carrying only the cause's message.
            throw new InternalErrorException("Fails to sync ptpolicy between database and modelcontext: "+t.getMessage());
        }
    }
}
