/*
 * Turns one change log record about a hostgroup into a hostgroup configuration and applies that
 * change to the server model through the model context adapter. getConfig builds the configuration
 * and stamps it with the record's object id. sync then uses that id to find the model object's key
 * for delete and update, or passes the whole configuration to the adapter for add. Both methods
 * report records or operations they cannot apply by throwing InternalErrorException, and the class
 * keeps no per-call state.
 */
package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.internal.HostgroupConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for hostgroup.
 */

public class HostgroupConfigCommand implements ISyncModelCommand
{
    /**
     * The only field; it is static, so one command object carries no state from one change log to
     * the next.
     */
    private static Logger logger = LoggerFactory.getLogger(HostgroupConfigCommand.class);

    /**
     * Retrieving the hostgroup configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The hostgroup configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        // The operation decides below whether the record's content must be present.
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("hostgroup OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // A delete needs only the object id, so the content is never read and may be null; oid 12
        // gives an empty hostgroup config whose id is 12.
        case DELETE:
            rootConfig = new HostgroupConfigImp();
            rootConfig.setId(oid);
            break;

        // Add, update and any other operation must carry content; the id is set after parsing, so
        // the config's id equals the change log's object id.
        default:
            if(null == configData)
                throw new InternalErrorException("Null hostgroup config in changelog, OID = "+oid);

            rootConfig = new HostgroupConfigImp(configData);
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the hostgroup model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName Hostgroup model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The hostgroup configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("hostgroup OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        // The cast sits outside the try, so a config of another type fails with ClassCastException
        // and is not wrapped by the catch below.
        IHostgroupConfig hostgroupConfig = (IHostgroupConfig)aRootConfig;
        IHostgroupObject hostgroupObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        // -1 marks a config with no object id; the check comes before any model change, and its
        // exception is not rewrapped.
        if(-1==id)
            throw new InternalErrorException("Fails to sync hostgroup between database and modelcontext: hostgroup oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                // Delete and update first map the database object id to the model key, because the
                // adapter's delete and update calls take that key.
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deleteHostgroup(oldKey);
                logger.debug("Delete a hostgroup = {}",oldKey);
                break;

            case ADD:
                // Add needs no key lookup; the adapter builds the object from the config and
                // returns it, and its key is only logged.
                hostgroupObj = aAdapter.addHostgroup(hostgroupConfig);
                logger.debug("Add a new hostgroup = {}", hostgroupObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                // Unlike the other commands, hostgroup update goes through
                // updateHostgroupWithMember, using the key found for the id.
                hostgroupObj = aAdapter.updateHostgroupWithMember(oldKey, hostgroupConfig);
                logger.debug("Update a hostgroup = {}", hostgroupObj.getKey());
                break;
            default:
                // This throw is inside the try, so the catch wraps it again under the sync failure
                // prefix.
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            // Every failure inside the try becomes InternalErrorException; toString keeps the
            // cause's class name in the text, but the cause object is not passed on.
            throw new InternalErrorException("Fails to sync hostgroup between database and modelcontext: "+t.toString());
        }
    }
}
