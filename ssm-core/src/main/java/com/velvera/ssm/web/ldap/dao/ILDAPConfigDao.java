package com.velvera.ssm.web.ldap.dao;

/**
 * Define the functions for reading and writing LDAP configuration data from and to permanent
 * storage.
 */
public interface ILDAPConfigDao {

    /**
     * @return an array of LDAP configuration objects if there is exists at least one. Otherwise,
     *         return an array of default LDAP configuration object which is not exists into the
     *         permanent storage.
     */
    ILDAPConfig[] list();

    /**
     * Retrieve a LDAP configuration by the giving index
     * 
     * @param aIndex represent a unique index for indicating the LDAP configuration
     * @return LDAP Configuration
     */
    ILDAPConfig get(int aIndex);

    /**
     * Add a LDAP configuration into storage. This function will set the add config object index.
     * 
     * @param aConfig The LDAP configuration to be inserted into storage
     * @return the LDAP configuration
     */
    ILDAPConfig add(ILDAPConfig aConfig);

    /**
     * Modify the specific LDAP configuration in the storage
     * 
     * @param aConfig modified LDAP configuration
     */
    void modify(ILDAPConfig aConfig);

    /**
     * Delete the specify LDAP configuration in the storage
     * 
     * @param aIndexes The indexes of LDAP configuration
     */
    void delete(int... aIndexes);

    /**
     * Takes no indexes, unlike delete.
     */
    void deleteAll();

    /**
     * enable the config
     * 
     * @param aIndexes one or all of the LDAPConfig indexes
     */
    void enable(int... aIndexes);

    /**
     * disable the config
     * 
     * @param aIndexes one or all of the the LDAPConfig indexes
     */
    void disable(int... aIndexes);

    /**
     * Move up the LDAP configuration with the input index. The configuration will swap with the
     * previous configuration if it is not first one in the list of configurations.
     * 
     * @param aIndex the input LDAP index
     * @return the LDAP configuration being placed previous one if movement is successfully
     *         completed. Otherwise, it will return null object.
     */
    ILDAPConfig moveUp(int aIndex);

    /**
     * Move down the LDAP configuration with the input index. The configuration will swap with the
     * next configuration if it is not last in the list of configurations.
     * 
     * @param aIndex the input LDAP index
     * @return the LDAP configuration being placed next one if movement is successfully completed.
     *         Otherwise, it will return null object.
     */
    ILDAPConfig moveDown(int aIndex);

    /**
     * @param aName the LDAP name
     * @return true if no duplicated name value; otherwise, false
     */
    boolean checkNameUnique(String aName);

    /**
     * Rearrange the indexes of LDAP configuration
     */
    void arrangeIndex();
    
    void resetProvider();
    
    /**
     * The default does nothing, so implementations that do not override it silently drop the
     * criteria.
     */
    default void modifyLDAPSearchCriteria(LDAPConfig.SearchCriteria aCriteria) {
        
    }
    
    /**
     * The default returns a new SearchCriteria on each call, so changes made to it are not kept.
     */
    default LDAPConfig.SearchCriteria fetchSearchCriteria() {
        return new LDAPConfig.SearchCriteria();
    }
    
}
