/*
 * Gives config DAOs collaborators that are fetched lazily, plus mapping between property names and
 * config-file variable names. Subclasses supply the variable list and any special-case keys.
 * getMappingConfigProperty checks the special case first, then matches each variable after
 * converting it to property form. getMappingConfigVarName turns that result back into config
 * format. The DAO factory must be set before any lazy getter runs, because each getter looks its
 * DAO up there on first use and caches it.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;

public abstract class BaseConfigDaoSupport extends SSMDaoSupport {

    private IDaoFactory mDaoFactory;
    private IConfigDao mConfigDao;
    private IChangeLogDao mChangeLogDao;
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        this.mDaoFactory = aDaoFactory;
    }

    public IConfigDao getConfigDao() {
        if (mConfigDao == null) {
            mConfigDao = mDaoFactory.getDaoObject(IConfigDao.class);
        }
        return mConfigDao;
    }

    protected IServerModelContextAdapterProvider getServerModelContextAdapterProvider() {
        if (this.serverModelContextAdapterProvider == null) {
            this.serverModelContextAdapterProvider = mDaoFactory.getDaoObject(IServerModelContextAdapterProvider.class);
        }
        return this.serverModelContextAdapterProvider;
    }

    public IChangeLogDao getChangeLogDao() {
        if (mChangeLogDao == null) {
            mChangeLogDao = mDaoFactory.getDaoObject(IChangeLogDao.class);
        }
        return mChangeLogDao;
    }

    /**
     * Returns the custom mapping when one exists. Otherwise it returns aKey unchanged if some
     * config variable converts to it, and null if none does or if getConfigProperties returns
     * null.
     */
    public String getMappingConfigProperty(String aKey) {
        if (getCustomConfigProperty(aKey) != null) {
            return getCustomConfigProperty(aKey);
        }

        String[] configKeys = getConfigProperties();
        if (configKeys == null) return null;

        for (String configKey : configKeys) {
            String propertyName = StringUtil.convertConfigFormatToProperty(configKey);
            if (propertyName.equals(aKey)) {
                return aKey;
            }
        }
        return null;
    }
    
    /**
     * Resolves aKey to a property through getMappingConfigProperty, converts it to config format
     * and returns it only if it equals one of the declared variables. Returns null when there are
     * no variables, no mapping or no match.
     */
    public String getMappingConfigVarName(String aKey) {
        String[] configKeys = getConfigProperties();
        
        if (configKeys == null) return null;
        
        for(String configKey : configKeys) {
            String configProperty = getMappingConfigProperty(aKey);
            if(configProperty == null) {
                return null;
            }
            String formatedStr = StringUtil.convertProperyToConfigFormat(configProperty);
            if(configKey.equals(formatedStr)) {
                return formatedStr;
            }
        }
        return null;
    }

    /**
     * Special case for property.
     * <p>
     * If the dao has some special properties, implements this method for it.
     *
     * @param aKey The key to check.
     * @return The mapping in config file.
     */
    public abstract String getCustomConfigProperty(String aKey);

    /**
     * Gets all properties under this dao.
     *
     * @return The list for properties.
     */
    public abstract String[] getConfigProperties();

    /**
     * Delegates to the provider looked up lazily from the factory, so setDaoFactory must have run
     * before this is called.
     */
    public ServerModelContextAdapter createAdapter(int aInstanceId) {
        return getServerModelContextAdapterProvider().provide(aInstanceId);
    }

    /**
     * Imports the adapter's contents into the database for the given instance through the lazily
     * fetched config DAO.
     */
    public void updateConfigToDB(int aInstanceId, ServerModelContextAdapter aAdapter) {
        getConfigDao().importConfigContext(aInstanceId, aAdapter);
    }

}
