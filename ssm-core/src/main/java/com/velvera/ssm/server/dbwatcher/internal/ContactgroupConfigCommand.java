package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for contactgroup.
 */

public class ContactgroupConfigCommand implements ISyncModelCommand
{
    private static Logger logger = LoggerFactory.getLogger(ContactgroupConfigCommand.class);

    /**
     * Retrieving the contactgroup configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The contactgroup configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("contactgroup OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // DELETE needs only the object id; the web writes no content for it.
        case DELETE:
            rootConfig = new ContactgroupConfigImp();
            rootConfig.setId(oid);
            break;

        default:
            if(null == configData)
                throw new InternalErrorException("Null contactgroup config in changelog, OID = "+oid);

            rootConfig = new ContactgroupConfigImp(configData);
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the contactgroup model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName Contactgroup model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The contactgroup configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("contactgroup OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        IContactgroupConfig contactgroupConfig = (IContactgroupConfig)aRootConfig;
        IContactgroupObject contactgroupObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        if(-1==id)
            throw new InternalErrorException("Fails to sync contactgroup between database and modelcontext: contactgroup oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                // The key is resolved from the id before the contact group leaves the model.
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deleteContactgroup(oldKey);
                logger.debug("Delete a contactgroup = {}",oldKey);
                break;

            case ADD:
                contactgroupObj = aAdapter.addContactgroup(contactgroupConfig);
                logger.debug("Add a new contactgroup = {}", contactgroupObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                contactgroupObj = aAdapter.updateContactgroup(oldKey, contactgroupConfig);
                logger.debug("Update a contactgroup = {}", contactgroupObj.getKey());
                break;
            default:
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            throw new InternalErrorException("Fails to sync contactgroup between database and modelcontext: "+t.toString());
        }
    }
}
