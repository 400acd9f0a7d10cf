/*
 * Turns one change log record about a timeperiod into a timeperiod configuration and applies it to
 * the server model through the model context adapter. getConfig parses the record's content, or
 * for a delete uses only the object id, and sets that id on the config. sync logs the timeperiod
 * name, refuses id -1, then deletes or updates by the model key found for the id, or adds the
 * config as a new object. Every failure is reported as InternalErrorException.
 */
package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for timeperiod.
 */

public class TimeperiodConfigCommand implements ISyncModelCommand
{
    /**
     * The one field, static, so calls share nothing but the logger.
     */
    private static Logger logger = LoggerFactory.getLogger(TimeperiodConfigCommand.class);

    /**
     * Retrieving the timeperiod configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The timeperiod configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        // The operation chosen here decides whether the record must carry content.
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("timeperiod OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // A delete is rebuilt from the id alone, e.g. oid 30 gives an empty timeperiod config with
        // id 30, so null content is allowed.
        case DELETE:
            rootConfig = new TimeperiodConfigImp();
            rootConfig.setId(oid);
            break;

        // Other operations need content; setting the id after parsing makes it the change log's
        // object id.
        default:
            if(null == configData)
                throw new InternalErrorException("Null timeperiod config in changelog, OID = "+oid);

            rootConfig = new TimeperiodConfigImp(configData);
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the timeperiod model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName The timeperiod model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The timeperiod configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("timeperiod OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        // A config of another type fails here with ClassCastException, outside the try.
        ITimeperiodConfig timeperiodConfig = (ITimeperiodConfig)aRootConfig;
        // The name is read for logging before the id check, including for a delete config built
        // without content.
        logger.debug("TimeperiodName = {}", timeperiodConfig.getTimeperiodName());
        ITimeperiodObject timeperiodObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        // -1 means no object id; the lookups below depend on it, so nothing is changed and the
        // error is not rewrapped.
        if(-1==id)
            throw new InternalErrorException("Fails to sync timeperiod between database and modelcontext: timeperiod oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                // The adapter deletes and updates by model key, so the database id is translated
                // first.
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deleteTimeperiod(oldKey);
                logger.debug("Delete a timeperiod = {}",oldKey);
                break;

            case ADD:
                // Add hands the config to the adapter; the returned key is only logged.
                timeperiodObj = aAdapter.addTimeperiod(timeperiodConfig);
                logger.debug("Add a new timeperiod = {}", timeperiodObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                timeperiodObj = aAdapter.updateTimeperiod(oldKey, timeperiodConfig);
                logger.debug("Update a timeperiod = {}", timeperiodObj.getKey());
                break;

            default:
                // Thrown inside the try, so the catch below wraps it again.
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            // Lookup, adapter and unsupported-operation errors all become InternalErrorException
            // carrying only the cause's message.
            throw new InternalErrorException("Fails to sync timeperiod between database and modelcontext: "+t.getMessage());
        }
    }
}
