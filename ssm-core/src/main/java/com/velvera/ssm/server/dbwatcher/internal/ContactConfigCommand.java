package com.velvera.ssm.server.dbwatcher.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.internal.ContactConfigImp;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.server.dbwatcher.ISyncModelCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize the model context with model changed to database.
 * This is for contact.
 */

public class ContactConfigCommand implements ISyncModelCommand
{
    private static Logger logger = LoggerFactory.getLogger(ContactConfigCommand.class);

    /**
     * Retrieving the contact configuration from an inserting to change log object in database.
     * @param aChangeLog The database structure holds the log of model changes.
     * @return The contact configuration
     */
    @Override
    public IRootConfig getConfig(ChangeLogBean aChangeLog)
    {
        ModelOperationEnum opEnum = ModelOperationEnum.valueOf(aChangeLog.getOperateType());
        int oid = aChangeLog.getObjectId();

        String configData = aChangeLog.getContent();
        logger.debug("contact OP = {}", opEnum.getName());
        logger.debug("OID = {}", oid);

        IRootConfig rootConfig = null;
        switch(opEnum)
        {
        // DELETE needs only the object id; the web writes no content for it.
        case DELETE:
            rootConfig = new ContactConfigImp();
            rootConfig.setId(oid);
            break;

        default:
            if(null == configData)
                throw new InternalErrorException("Null contact config in changelog, OID = "+oid);

            rootConfig = new ContactConfigImp(configData);
            rootConfig.setId(oid);
        }

        return rootConfig;
    }

    /**
     * Sync the contact model.
     * @param aAdapter The service model contetx adapter.
     * @param aInstanceName Contact model instance name.
     * @param aOpEnum The operation type.
     * @param aRootConfig The contact configuration.
     */
    @Override
    public void sync(final ServerModelContextAdapter aAdapter,
            final String aInstanceName,
            final ModelOperationEnum aOpEnum,
            final IRootConfig aRootConfig)
    {
        logger.debug("Instance Name = {}", aInstanceName);
        logger.debug("contact OP = {}", aOpEnum.getName());
        logger.debug("OID = {}", aRootConfig.getId());

        IContactConfig contactConfig = (IContactConfig)aRootConfig;
        IContactObject contactObj = null;
        String oldKey = null;

        int id = aRootConfig.getId();
        if(-1==id)
            throw new InternalErrorException("Fails to sync contact between database and modelcontext: contact oid is -1.");

        try
        {
            switch(aOpEnum)
            {
            case DELETE:
                // The key is resolved from the id before the contact leaves the model.
                oldKey = aAdapter.getObjectKey(id);
                aAdapter.deleteContact(oldKey);
                logger.debug("Delete a contact = {}",oldKey);
                break;

            case ADD:
                contactObj = aAdapter.addContact(contactConfig);
                logger.debug("Add a new contact = {}", contactObj.getKey());
                break;

            case UPDATE:
                oldKey = aAdapter.getObjectKey(id);
                contactObj = aAdapter.updateContact(oldKey, contactConfig);
                logger.debug("Update a contact = {}", contactObj.getKey());
                break;
            default:
                throw new InternalErrorException(StringUtil.apendStrings("Unsupport op type: ",aOpEnum));
            }
        }
        catch(Exception t)
        {
            throw new InternalErrorException("Fails to sync contact between database and modelcontext: "+t.toString());
        }
    }
}
