/*
 * Serves branding strings, such as product names, service names, command names and MIB file names,
 * through one static getter per key. Each getter calls getValue, which answers from a per-key
 * cache or, on a miss, reads the rebranding properties through the loader and falls back to the
 * built-in default for that key. The cache, the loader and the defaults are static and shared by
 * all callers, and one lock serializes every lookup and every clear. Values stay cached until
 * clearValuesCache empties both the cache and the loader.
 */
package com.velvera.ssm.common.rebranding;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SSMRebrandingUtil 
{
    /**
     * Guards the check, load and store in getValue and the reset in clearValuesCache, so a clear
     * cannot land between a load and the store of its result.
     */
    private static final Object valuesCacheLock = new Object();

    /**
     * Supplies the properties read on each cache miss; getValue treats a null result from
     * loadProperties as having no overrides and uses the default.
     */
    private static RebrandingFileLoader rebrandingLoader = new RebrandingFileLoader();

    /**
     * Holds one resolved value per key; because ConcurrentHashMap rejects null values, each key
     * looked up must resolve to a non-null string.
     */
    private static Map<String,String> valuesCache = new ConcurrentHashMap();

    /**
     * Filled once in the static block and only read afterwards; it gives the fallback for every
     * key, whether the properties are absent or lack that key.
     */
    private static Map<String,String> defaultValues = new HashMap<String,String>();

    /**
     * Every key read by a public getter below is registered here with a non-null default, so
     * getValue never returns null for them; a new getter needs its key added here too, or a lookup
     * with no file entry would try to cache null and throw NullPointerException.
     */
    static
    {
        defaultValues.put(RebrandingConst.KEY_MANUFACTURE_NAME, RebrandingConst.DEFAULT_MANUFACTURE_NAME);
        defaultValues.put(RebrandingConst.KEY_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_PRODUCT_SHORTNAME_LOWER, RebrandingConst.DEFAULT_PRODUCT_SHORTNAME_LOWER);
        defaultValues.put(RebrandingConst.KEY_PRODUCT_FULLNAME, RebrandingConst.DEFAULT_PRODUCT_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_COPYRIGHT, RebrandingConst.DEFAULT_COPYRIGHT);
        defaultValues.put(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SUM_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME_LOWER, RebrandingConst.DEFAULT_SUM_PRODUCT_SHORTNAME_LOWER);
        defaultValues.put(RebrandingConst.KEY_SUM_PRODUCT_FULLNAME, RebrandingConst.DEFAULT_SUM_PRODUCT_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_CHECK_SUM_COMMANDNAME, RebrandingConst.DEFAULT_CHECK_SUM_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_SERVER_SERVICE, RebrandingConst.DEFAULT_SERVER_SERVICE);
        defaultValues.put(RebrandingConst.KEY_WEB_SERVICE, RebrandingConst.DEFAULT_WEB_SERVICE);
        defaultValues.put(RebrandingConst.KEY_WEB_CONTEXT, RebrandingConst.DEFAULT_WEB_CONTEXT);
        defaultValues.put(RebrandingConst.KEY_SD5_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SD5_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_SD5_WEB_CONTEXT, RebrandingConst.DEFAULT_SD5_WEB_CONTEXT);
        defaultValues.put(RebrandingConst.KEY_COMPANY_NAME, RebrandingConst.DEFAULT_PRODUCT_COMPANY_FULLNAME);
        defaultValues.put(RebrandingConst.KEY_DB_SERVICE, RebrandingConst.DEFAULT_DB_SERVICE);
        defaultValues.put(RebrandingConst.KEY_WEB_APP_NAME, RebrandingConst.DEFAULT_WEB_APP_NAME);
        defaultValues.put(RebrandingConst.KEY_SERVER_APP_NAME, RebrandingConst.DEFAULT_SERVER_APP_NAME);
        defaultValues.put(RebrandingConst.KEY_DB_APP_NAME, RebrandingConst.DEFAULT_DB_APP_NAME);
        defaultValues.put(RebrandingConst.KEY_SDO_PRODUCT_SHORTNAME, RebrandingConst.DEFAULT_SDO_PRODUCT_SHORTNAME);
        defaultValues.put(RebrandingConst.KEY_CLEAR_PRODUCT_COMMANDNAME,RebrandingConst.DEFAULT_CLEAR_PRODUCT_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_START_SERVER_COMMANDNAME,RebrandingConst.DEFAULT_START_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_START_SERVER_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_START_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME,RebrandingConst.DEFAULT_STOP_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_STOP_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME,RebrandingConst.DEFAULT_INSTALL_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_INSTALL_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME,RebrandingConst.DEFAULT_UNINSTALL_SERVER_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_UNINSTALL_SERVER_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_START_WEB_COMMANDNAME,RebrandingConst.DEFAULT_START_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_START_WEB_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_START_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_STOP_WEB_COMMANDNAME,RebrandingConst.DEFAULT_STOP_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_STOP_WEB_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_STOP_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME,RebrandingConst.DEFAULT_INSTALL_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_INSTALL_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME,RebrandingConst.DEFAULT_UNINSTALL_WEB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME_UPPER,RebrandingConst.DEFAULT_UNINSTALL_WEB_COMMANDNAME_UPPER);
        defaultValues.put(RebrandingConst.KEY_START_DB_COMMANDNAME,RebrandingConst.DEFAULT_START_DB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_STOP_DB_COMMANDNAME,RebrandingConst.DEFAULT_STOP_DB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_UNINSTALL_DB_COMMANDNAME,RebrandingConst.DEFAULT_UNINSTALL_DB_COMMANDNAME);
        defaultValues.put(RebrandingConst.KEY_SMI_MY,RebrandingConst.DEFAULT_SMI_MY);
        defaultValues.put(RebrandingConst.KEY_SSM_MY,RebrandingConst.DEFAULT_SSM_MY);
        defaultValues.put(RebrandingConst.KEY_SD5_MY,RebrandingConst.DEFAULT_SD5_MY);
        defaultValues.put(RebrandingConst.KEY_HEALTH_MY,RebrandingConst.DEFAULT_HEALTH_MY);
    }

    /**
     * Private so the class is never instantiated; all members are static.
     */
    private SSMRebrandingUtil()
    {

    }

    /**
     * Resolves a key once and then serves it from valuesCache; on a miss it loads the properties,
     * takes the file's value if present, otherwise the default, and caches the result. Example:
     * with PRODUCT_SHORTNAME=Foo in the file the first call returns Foo; with the key absent or no
     * properties at all it returns DEFAULT_PRODUCT_SHORTNAME; later calls return the cached value
     * without reloading, even if the file has changed.
     */
    private static String getValue(String key)
    {
        synchronized (valuesCacheLock)
        {
            // The cache check sits inside the lock so two threads missing on the same key cannot
            // both load and store.
            if(valuesCache.containsKey(key))
            {
                return valuesCache.get(key);
            }
                
            // Runs once per cache miss, so the first read of each distinct key calls the loader
            // again.
            Properties properties = rebrandingLoader.loadProperties();
            String name = null;

            if(properties == null)
            {
                name = defaultValues.get(key);
            }
            else
            {
                // getProperty returns the default only when the key is absent; a key present with
                // an empty value yields the empty string, not the default.
                name = properties.getProperty(key, defaultValues.get(key));
            }
            
            // Caching the default as well means a key missing from the file is not looked up again
            // until the cache is cleared.
            valuesCache.put(key, name);
            return name;
        }
    }

    /**
     * Package-private, so only classes in this package can force a reload; the loader is cleared
     * under the same lock as the cache, so no getter can store a value between the two steps, and
     * every key is resolved again on its next read.
     */
    static void clearValuesCache()
    {
        synchronized (valuesCacheLock)
        {
            valuesCache.clear();
            rebrandingLoader.clear();
        }
            
    }

    /**
     * Each getter below is a one-line getValue call, so all share its caching and fallback, and
     * the first read of any key may trigger a properties load.
     */
    public static String getManufactureName()
    {
        return getValue(RebrandingConst.KEY_MANUFACTURE_NAME);
    }

    public static String getProductShortName()
    {
        return getValue(RebrandingConst.KEY_PRODUCT_SHORTNAME);
    }

    public static String getProductShortNameLower()
    {
        return getValue(RebrandingConst.KEY_PRODUCT_SHORTNAME_LOWER);
    }

    public static String getCopyRight()
    {
        return getValue(RebrandingConst.KEY_COPYRIGHT);
    }

    public static String getProductFullName()
    {
        return getValue(RebrandingConst.KEY_PRODUCT_FULLNAME);
    }

    public static String getSumProductShortName()
    {
        return getValue(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME);
    }

    public static String getSumProductShortNameLower()
    {
        return getValue(RebrandingConst.KEY_SUM_PRODUCT_SHORTNAME_LOWER);
    }

    public static String getSumProductFullName()
    {
        return getValue(RebrandingConst.KEY_SUM_PRODUCT_FULLNAME);
    }

    public static String getCheckSumCommandName()
    {
        return getValue(RebrandingConst.KEY_CHECK_SUM_COMMANDNAME);
    }

    public static String getServerService()
    {
        return getValue(RebrandingConst.KEY_SERVER_SERVICE);
    }

    public static String getWebService()
    {
        return getValue(RebrandingConst.KEY_WEB_SERVICE);
    }

    public static String getWebContext()
    {
        return getValue(RebrandingConst.KEY_WEB_CONTEXT);
    }

    public static String getSD5ProductShortName()
    {
        return getValue(RebrandingConst.KEY_SD5_PRODUCT_SHORTNAME);
    }

    public static String getSD5WebContext()
    {
        return getValue(RebrandingConst.KEY_SD5_WEB_CONTEXT);
    }

    /**
     * Reads KEY_COMPANY_NAME, whose default is the company full-name constant despite the
     * different names.
     */
    public static String getProductCompanyFullName()
    {
        return getValue(RebrandingConst.KEY_COMPANY_NAME);
    }

	public static String getDbService()
    {
        return getValue(RebrandingConst.KEY_DB_SERVICE);
    }
    
	/**
	 * Its default text equals the web context default, but the two are separate keys, so
	 * overriding one in the file leaves the other at its default.
	 */
	public static String getWebAppName()
    {
        return getValue(RebrandingConst.KEY_WEB_APP_NAME);
    }

	public static String getServerAppName()
    {
        return getValue(RebrandingConst.KEY_SERVER_APP_NAME);
    }

	public static String getDbAppName()
    {
        return getValue(RebrandingConst.KEY_DB_APP_NAME);
    }
    
	public static String getSdoProductShortName()
    {
        return getValue(RebrandingConst.KEY_SDO_PRODUCT_SHORTNAME);
    }

	public static String getClearProductCommand()
    {
        return getValue(RebrandingConst.KEY_CLEAR_PRODUCT_COMMANDNAME);
    }

	/**
	 * Server command getters come in pairs: a plain form here and an Upper form below, each backed
	 * by its own key.
	 */
	public static String getStartServerServiceCommand()
    {
        return getValue(RebrandingConst.KEY_START_SERVER_COMMANDNAME);
    }
    
	public static String getStopServerServiceCommand()
    {
        return getValue(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME);
    }

	public static String getInstallServerServiceCommand()
    {
        return getValue(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME);
    }
    
	public static String getUninstallServerServiceCommand()
    {
        return getValue(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME);
    }
    
	/**
	 * Each Upper variant reads its own _UPPER key, so overriding a command name in the file does
	 * not change its Upper form; both must be set to stay consistent.
	 */
	public static String getStartServerServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_START_SERVER_COMMANDNAME_UPPER);
    }

	public static String getStopServerServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_STOP_SERVER_COMMANDNAME_UPPER);
    }

	public static String getInstallServerServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_INSTALL_SERVER_COMMANDNAME_UPPER);
    }
    
	public static String getUninstallServerServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_UNINSTALL_SERVER_COMMANDNAME_UPPER);
    }
    
    /**
     * The web-service commands mirror the server set with eight getters, four plain and four
     * Upper.
     */
    public static String getStartWebServiceCommand()
    {
        return getValue(RebrandingConst.KEY_START_WEB_COMMANDNAME);
    }
    
    public static String getStopWebServiceCommand()
    {
        return getValue(RebrandingConst.KEY_STOP_WEB_COMMANDNAME);
    }

    public static String getInstallWebServiceCommand()
    {
        return getValue(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME);
    }

    public static String getUninstallWebServiceCommand()
    {
        return getValue(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME);
    }

    public static String getStartWebServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_START_WEB_COMMANDNAME_UPPER);
    }

    public static String getStopWebServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_STOP_WEB_COMMANDNAME_UPPER);
    }

    public static String getInstallWebServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_INSTALL_WEB_COMMANDNAME_UPPER);
    }

    public static String getUninstallWebServiceCommandUpper()
    {
        return getValue(RebrandingConst.KEY_UNINSTALL_WEB_COMMANDNAME_UPPER);
    }

    /**
     * The database set has only start, stop and uninstall, with no Upper forms.
     */
    public static String getStartDbServiceCommand()
    {
        return getValue(RebrandingConst.KEY_START_DB_COMMANDNAME);
    }
    
    public static String getStopDbServiceCommand()
    {
        return getValue(RebrandingConst.KEY_STOP_DB_COMMANDNAME);
    }

    public static String getUninstallDbServiceCommand()
    {
        return getValue(RebrandingConst.KEY_UNINSTALL_DB_COMMANDNAME);
    }

    /**
     * The MIB file-name getters read keys that contain a dot, such as SMI.my; the file must use
     * those exact keys, since properties lookups are exact and case-sensitive.
     */
    public static String getSmiMibFileName()
    {
        return getValue(RebrandingConst.KEY_SMI_MY);
    }

    public static String getSsmMibFileName()
    {
        return getValue(RebrandingConst.KEY_SSM_MY);
    }

    public static String getSd5MibFileName()
    {
        return getValue(RebrandingConst.KEY_SD5_MY);
    }

    public static String getHealthMibFileName()
    {
        return getValue(RebrandingConst.KEY_HEALTH_MY);
    }

}
