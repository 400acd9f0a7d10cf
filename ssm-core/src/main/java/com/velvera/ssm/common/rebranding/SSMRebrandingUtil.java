package com.velvera.ssm.common.rebranding;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class use to get the component names for specific rebranding customer.
 * <p>
 * Most of the component names are duplicated from the component names of
 * SSM in Velvera.
 * </p>
 */
public class SSMRebrandingUtil {

    /**
     * Guards both the cache and the loader. Every lookup and every clear runs under this one lock,
     * so a fill and a clear never interleave.
     */
    private static final Object valuesCacheLock = new Object();

    private static RebrandingFileLoader rebrandingLoader;

    private static Map<String, String> valuesCache;

    /**
     * Fallback names. This map is written only in the static initializer and only read afterwards.
     */
    private static Map<String, String> defaultValues;

    static {
        rebrandingLoader = new RebrandingFileLoader();
        valuesCache = new ConcurrentHashMap<String, String>();
        defaultValues = new HashMap<String, String>();
        defaultValues.put("MANUFACTURE_NAME", "Velvera");
        defaultValues.put("PRODUCT_NAME", "SSM");
        defaultValues.put("PRODUCT_SHORTNAME", "SSM");
        defaultValues.put("PRODUCT_SHORTNAME_LOWER", "ssm");
        defaultValues.put("PRODUCT_FULLNAME", "Velvera Server Manager");
        defaultValues.put("SUM_PRODUCT_NAME", "SUM");
        defaultValues.put("SUM_PRODUCT_FULLNAME", "Velvera Update Manager");
        defaultValues.put("SUM_PRODUCT_SHORTNAME", "sum");
        defaultValues.put("SMI.my", "VELVERA-SMI.my");
        defaultValues.put("SSM.my", "VELVERA-SSM-MIB.my");
        defaultValues.put("SD5.my", "VELVERA-SD5-MIB.my");
        defaultValues.put("START_WEBSERVICE_COMMANDNAME", "startSSMWebService");
        defaultValues.put("STOP_WEBSERVICE_COMMANDNAME", "stopSSMWebService");
        defaultValues.put("START_SERVERSERVICE_COMMANDNAME", "startSSMServerService");
        defaultValues.put("STOP_SERVERSERVICE_COMMANDNAME", "stopSSMServerService");
        defaultValues.put("SERVER_PRODUCT_KEY", "ssmserver");
        defaultValues.put("SERVER_SERVICE", "ssmserver");
        defaultValues.put("WEB_SERVICE", "ssmweb");
        defaultValues.put("WEB_CONTEXT", "SSMWeb");
        defaultValues.put("SD5_PRODUCT_NAME", "SuperDoctor5");
        defaultValues.put("SD5_PRODUCT_SHORTNAME", "SD5");
        defaultValues.put("SD5_PRODUCT_FULLNAME", "SuperDoctor 5");
        defaultValues.put("SD5_PRODUCT_KEY", "sd5");
        defaultValues.put("MANUFACTURE_FOUNDED", "1993");
        defaultValues.put("MANUFACTURE_NAME_LOWERCASE", "velvera");
        defaultValues.put("MANUFACTURE_NAME_UPPERCASE", "VELVERA");
        defaultValues.put("DATABASE_NAME", "ssm");
        defaultValues.put("PRODUCT_COMPANY_FULLNAME", "Super Micro Computer, Inc.");
        defaultValues.put("DB_SERVICE", "ssmbdb");
        defaultValues.put("WEB_APP_NAME", "SSMWeb");
        defaultValues.put("SERVER_APP_NAME", "SSMServer");
        defaultValues.put("DB_APP_NAME", "SSMDB");
        defaultValues.put("INSTALL_FOLDERNAME", "SSM");
        defaultValues.put("SUM_FOLDERNAME", "sum");
        defaultValues.put("INSTALL_WEBSERVICE_COMMANDNAME", "InstallSSMWebService");
        defaultValues.put("UNINSTALL_WEBSERVICE_COMMANDNAME", "UninstallSSMWebService");
        defaultValues.put("INSTALL_SERVERSERVICE_COMMANDNAME", "InstallSSMServerService");
        defaultValues.put("UNINSTALL_SERVERSERVICE_COMMANDNAME", "UninstallSSMServerService");
        defaultValues.put("START_DBSERVICE_COMMANDNAME", "startSSMBDBService");
        defaultValues.put("STOP_DBSERVICE_COMMANDNAME", "stopSSMBDBService");
        defaultValues.put("UNINSTALL_DBSERVICE_COMMANDNAME", "uninstallSSMDB");
        defaultValues.put("SUM_COMMANDNAME", "check_sum");
        defaultValues.put("COPYRIGHT", "Copyright(c) ${MANUFACTURE_FOUNDED}-${NOW} ${PRODUCT_COMPANY_FULLNAME}  All rights reserved.");
    }

    /**
     * Static access only.
     */
    private SSMRebrandingUtil() {
    }

    /**
     * Returns the cached value. On first request it takes the value from the rebranding
     * properties, or the built-in default when the properties are absent or lack the key. The
     * result is cached, so later changes to the file are not seen until clearValuesCache runs.
     */
    private static String getValue(String key) {
        synchronized (valuesCacheLock) {
            if (valuesCache.containsKey(key)) {
                return valuesCache.get(key);
            }

            // Called on every cache miss, so each new key costs one call to the loader.
            Properties properties = rebrandingLoader.loadProperties();
            String name = null;
            if (properties == null) {
                name = defaultValues.get(key);
            } else {
                // A key present in the properties wins over the default.
                name = properties.getProperty(key, defaultValues.get(key));
            }
            valuesCache.put(key, name);
            return name;
        }
    }

    /**
     * This method use to clear value cache and rebranding loader cache.
     */
    static void clearValuesCache() {
        // Both are cleared together so the next lookup goes back to the loader instead of
        // returning an earlier value.
        synchronized (valuesCacheLock) {
            valuesCache.clear();
            rebrandingLoader.clear();
        }
    }

    /**
     * Get manufacture name.
     *
     * @return manufacture name
     */
    public static String getManufactureName() {
        return getValue("MANUFACTURE_NAME");
    }

    /**
     * Get product name.
     *
     * @return product name.
     */
    public static String getProductName() {
        return getValue("PRODUCT_NAME");
    }

    /**
     * Get product short name.
     *
     * @return product short name
     */
    public static String getProductShortName() {
        return getValue("PRODUCT_SHORTNAME");
    }

    /**
     * Get product short name and the use lower case.
     *
     * @return product short name and lower case.
     */
    public static String getProductShortNameLower() {
        return getValue("PRODUCT_SHORTNAME_LOWER");
    }

    /**
     * Get product full name.
     *
     * @return product full name
     */
    public static String getProductFullName() {
        return getValue("PRODUCT_FULLNAME");
    }

    /**
     * Get SUM product name.
     *
     * @return SUM product name
     */
    public static String getSumProductName() {
        return getValue("SUM_PRODUCT_NAME");
    }

    /**
     * Get SUM product full name.
     *
     * @return SUM full name
     */
    public static String getSumProductFullName() {
        return getValue("SUM_PRODUCT_FULLNAME");
    }

    /**
     * Get SUM product short name.
     *
     * @return SUM product short name
     */
    public static String getSumProductShortName() {
        return getValue("SUM_PRODUCT_SHORTNAME");
    }

    /**
     * Get SMI mib file name.
     *
     * @return SMI mib file name
     */
    public static String getSMIFileMIB() {
        return getValue("SMI.my");
    }

    /**
     * Get SSM mib file name.
     *
     * @return SSM mib file name
     */
    public static String getSSMFileMIB() {
        return getValue("SSM.my");
    }

    /**
     * Get SD5 mib file name.
     *
     * @return SD5 mib file name.
     */
    public static String getSD5FileMIB() {
        return getValue("SD5.my");
    }

    /**
     * Get start web service command name.
     *
     * @return start web service command name
     */
    public static String getStartWebServiceCommandName() {
        return getValue("START_WEBSERVICE_COMMANDNAME");
    }

    /**
     * Get stop web service command name.
     *
     * @return stop web service command name
     */
    public static String getStopWebServiceCommandName() {
        return getValue("STOP_WEBSERVICE_COMMANDNAME");
    }

    /**
     * Get start server service command name.
     *
     * @return start server service command name
     */
    public static String getStartServerServiceCommandName() {
        return getValue("START_SERVERSERVICE_COMMANDNAME");
    }

    /**
     * Get stop server service command name.
     *
     * @return stop server service command name
     */
    public static String getStopServerServiceCommandName() {
        return getValue("STOP_SERVERSERVICE_COMMANDNAME");
    }

    /**
     * Get server product key.
     *
     * @return server product key
     */
    public static String getServerProductKey() {
        return getValue("SERVER_PRODUCT_KEY");
    }

    /**
     * Get server service name.
     *
     * @return server service name
     */
    public static String getServerService() {
        return getValue("SERVER_SERVICE");
    }

    /**
     * Get web service name.
     *
     * @return web service name
     */
    public static String getWebService() {
        return getValue("WEB_SERVICE");
    }

    /**
     * Get web context name.
     *
     * @return web context name.
     */
    public static String getWebContext() {
        return getValue("WEB_CONTEXT");
    }

    /**
     * Get SD5 product name
     *
     * @return SD5 product name
     */
    public static String getSD5ProductName() {
        return getValue("SD5_PRODUCT_NAME");
    }

    /**
     * Get SD5 product short name
     *
     * @return SD5 product short name
     */
    public static String getSD5ProductShortName() {
        return getValue("SD5_PRODUCT_SHORTNAME");
    }

    /**
     * Get SD5 product full name
     *
     * @return SD5 product full name
     */
    public static String getSD5ProductFullName() {
        return getValue("SD5_PRODUCT_FULLNAME");
    }

    /**
     * Get SD5 product key
     *
     * @return SD5 product key
     */
    public static String getSD5ProductKey() {
        return getValue("SD5_PRODUCT_KEY");
    }

    /**
     * Get the manufacture name of lowercase.
     *
     * @return the manufacture name of lowercase.
     */
    public static String getManufactureNameLowercase() {
        return getValue("MANUFACTURE_NAME_LOWERCASE");
    }

    /**
     * Get the manufacture name of upper case.
     *
     * @return the manufacture name of upper case.
     */
    public static String getManufactureNameUppercase() {
        return getValue("MANUFACTURE_NAME_UPPERCASE");
    }

    /**
     * Get the SSM database name.
     *
     * @return the database name
     */
    public static String getDatabaseName() {
        return getValue("DATABASE_NAME");
    }

    /**
     * Get the SSM product company fullname.
     *
     * @return the SSM product company fullname.
     */
    public static String getProductCompanyFullName() {
        return getValue("PRODUCT_COMPANY_FULLNAME");
    }

    /**
     * Get the SSM DB service name.
     *
     * @return the SSM DB service name
     */
    public static String getDbService() {
        return getValue("DB_SERVICE");
    }

    /**
     * Get the web application name.
     *
     * @return the web application name.
     */
    public static String getWebAppName() {
        return getValue("WEB_APP_NAME");
    }

    /**
     * Get the server application name.
     *
     * @return the server application name.
     */
    public static String getServerAppName() {
        return getValue("SERVER_APP_NAME");
    }

    /**
     * Get the DB application name.
     *
     * @return the DB application name.
     */
    public static String getDbAppName() {
        return getValue("DB_APP_NAME");
    }

    /**
     * Get the install folder name.
     *
     * @return the install folder name.
     */
    public static String getInstallFolderName() {
        return getValue("INSTALL_FOLDERNAME");
    }




    /**
     * Get the SUM folder name.
     *
     * @return the SUM folder name.
     */
    public static String getSumFolderName() {
        return getValue("SUM_FOLDERNAME");
    }

    /**
     * Get the name of command for install web service
     *
     * @return the name of command for install web service
     */
    public static String getInstallWebServiceCommandName() {
        return getValue("INSTALL_WEBSERVICE_COMMANDNAME");
    }

    /**
     * Get the name of command for uninstall web service
     *
     * @return the name of command for uninstall web service
     */
    public static String getUninstallWebServiceCommandName() {
        return getValue("UNINSTALL_WEBSERVICE_COMMANDNAME");
    }

    /**
     * Get the name of command for install server service.
     *
     * @return the name of command for install server service.
     */
    public static String getInstallServerServiceCommandName() {
        return getValue("INSTALL_SERVERSERVICE_COMMANDNAME");
    }

    /**
     * Get the name of command for uninstall server service.
     *
     * @return the name of command for uninstall server service.
     */
    public static String getUninstallServerServiceCommandName() {
        return getValue("UNINSTALL_SERVERSERVICE_COMMANDNAME");
    }


    /**
     * Get the command name for start db service.
     *
     * @return the command name for start db service.
     */
    public static String getStartDbServiceCommandName() {
        return getValue("START_DBSERVICE_COMMANDNAME");
    }

    /**
     * Get the command name for stop db service.
     *
     * @return the command name for stop db service.
     */
    public static String getStopDbServiceCommandName() {
        return getValue("STOP_DBSERVICE_COMMANDNAME");
    }

    /**
     * Get the command name for uninstall db service.
     *
     * @return the command name for uninstall db service.
     */
    public static String getUninstallDbServiceCommandName() {
        return getValue("UNINSTALL_DBSERVICE_COMMANDNAME");
    }
    
    /**
     * Get the name of check SUM command.
     * @return the name of check SUM command.
     */
    public static String getSumCommandName() {
    	return getValue("SUM_COMMANDNAME");
    }
    
    /**
     * Get the founding year of the manufacturer.
     * @return the founding year of the manufacturer.
     */
    public static String getFounded() {
    	return getValue("MANUFACTURE_FOUNDED");
    }
    
    /**
     * get copy right string.
     * @return the copy right string.
     */
    public static String getCopyRight() {
    	synchronized (valuesCacheLock) {
            // Once resolved the text is cached, so the year from ${NOW} stays fixed until
            // clearValuesCache runs.
            if (valuesCache.containsKey("COPYRIGHT")) {
                return getValue("COPYRIGHT");
            }
    		// This caches the unresolved template. It is overwritten below before the lock is
    		// released.
    		String copyright = getValue("COPYRIGHT");
    		// Each placeholder is replaced literally. A rebranded template with any other
    		// placeholder keeps it as written.
    		copyright = copyright.replace("${MANUFACTURE_FOUNDED}", getFounded());
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    		// The yyyy pattern gives the four-digit current year in the default time zone.
    		copyright = copyright.replace("${NOW}", sdf.format(new Date()));
    		copyright = copyright.replace("${PRODUCT_COMPANY_FULLNAME}", getProductCompanyFullName());
    		// Encoding to UTF-8 and decoding back leaves well-formed text unchanged. Only an
    		// unpaired surrogate would come back as '?'.
    		copyright = new String(copyright.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    		valuesCache.put("COPYRIGHT", copyright);
            return copyright;    		
    	}
    }
}
