package com.velvera.ssm.common;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A holder of static lookups only; callers use the getters and never touch the maps directly.
 */
public class SSMRebrandingUtil {

    /* Manufacture Information
     * ------------------------------------- */
    private static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";
    /**
     * Constants come in KEY_/DEFAULT_ pairs. The KEY_ string is what getValue looks up, and the
     * DEFAULT_ string is the value stored for it in mDefaultValues. A new branded value needs both
     * constants, a put in the static block and a getter.
     */
    private static final String DEFAULT_MANUFACTURE_NAME = "Velvera";

    private static final String KEY_PRODUCT_NAME = "PRODUCT_NAME";
    private static final String DEFAULT_PRODUCT_NAME = "SSM";
    private static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    private static final String DEFAULT_PRODUCT_SHORTNAME = "SSM";
    private static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";
    private static final String DEFAULT_PRODUCT_FULLNAME = "Velvera Server Manager";

    /**
     * The three MIB keys are file-name strings rather than upper-case identifiers. The lookup
     * receives the literal string, dot and extension included, so it has to be matched exactly as
     * written.
     */
    private static final String KEY_SMI_MIB = "SMI.my";
    private static final String DEFAULT_SMI_MIB = "VELVERA-SMI.my";

    private static final String KEY_SSM_MIB = "SSM.my";
    private static final String DEFAULT_SSM_MIB = "VELVERA-SSM-MIB.my";

    private static final String KEY_SD5_MIB = "SD5.my";
    private static final String DEFAULT_SD5_MIB = "VELVERA-SD5-MIB.my";

    private static final String KEY_START_WEBSERVICE_COMMANDNAME = "START_WEBSERVICE_COMMANDNAME";
    private static final String DEFAULT_START_WEBSERVICE_COMMANDNAME = "startSSMWebService";
    private static final String KEY_STOP_WEBSERVICE_COMMANDNAME = "STOP_WEBSERVICE_COMMANDNAME";
    private static final String DEFAULT_STOP_WEBSERVICE_COMMANDNAME = "stopSSMWebService";

    private static final String KEY_START_SERVERSERVICE_COMMANDNAME = "START_SERVERSERVICE_COMMANDNAME";
    private static final String DEFAULT_START_SERVERSERVICE_COMMANDNAME = "startSSMServerService";
    private static final String KEY_STOP_SERVERSERVICE_COMMANDNAME = "STOP_SERVERSERVICE_COMMANDNAME";
    private static final String DEFAULT_STOP_SERVERSERVICE_COMMANDNAME = "stopSSMServerService";

    /**
     * SERVER_PRODUCT_KEY and SERVER_SERVICE have the same default but are separate keys. Changing
     * the value for one leaves the other at whatever its own key resolves to.
     */
    private static final String KEY_SERVER_PRODUCT_KEY = "SERVER_PRODUCT_KEY";
    private static final String DEFAULT_SERVER_PRODUCT_KEY = "ssmserver";

    private static final String KEY_SERVER_SERVICE = "SERVER_SERVICE";
    private static final String DEFAULT_SERVER_SERVICE = "ssmserver";
    private static final String KEY_WEB_SERVICE = "WEB_SERVICE";
    private static final String DEFAULT_WEB_SERVICE = "ssmweb";

    /**
     * WEB_CONTEXT has the same default as WEB_FOLDERNAME further down, but the two keys are
     * resolved independently.
     */
    private static final String KEY_WEB_CONTEXT = "WEB_CONTEXT";
    private static final String DEFAULT_WEB_CONTEXT = "SSMWeb";

    private static final String KEY_SD5_PRODUCT_NAME = "SD5_PRODUCT_NAME";
    private static final String DEFAULT_SD5_PRODUCT_NAME = "SuperDoctor5";

    private static final String KEY_SD5_PRODUCT_SHORTNAME = "SD5_PRODUCT_SHORTNAME";
    private static final String DEFAULT_SD5_PRODUCT_SHORTNAME = "SD5";
    private static final String KEY_SD5_PRODUCT_FULLNAME = "SD5_PRODUCT_FULLNAME";
    /**
     * This default constant carries an extra KEY_ in its name. It is still paired with
     * KEY_SD5_PRODUCT_FULLNAME in the static block like every other entry.
     */
    private static final String DEFAULT_KEY_SD5_PRODUCT_FULLNAME = "SuperDoctor 5";
    private static final String KEY_SD5_PRODUCT_KEY = "SD5_PRODUCT_KEY";
    private static final String DEFAULT_SD5_PRODUCT_KEY = "sd5";

    private static final String KEY_MANUFACTURE_FOUNDED = "MANUFACTURE_FOUNDED";
    private static final String DEFAULT_MANUFACTURE_FOUNDED = "1993";

    /**
     * The lowercase and uppercase manufacturer names have their own keys rather than being derived
     * from MANUFACTURE_NAME. A new manufacturer name is therefore not reflected in these variants
     * unless their keys change too.
     */
    private static final String KEY_MANUFACTURE_NAME_LOWERCASE = "MANUFACTURE_NAME_LOWERCASE";
    private static final String DEFAULT_MANUFACTURE_NAME_LOWERCASE = "velvera";

    private static final String KEY_MANUFACTURE_NAME_UPPERCASE = "MANUFACTURE_NAME_UPPERCASE";
    private static final String DEFAULT_MANUFACTURE_NAME_UPPERCASE = "VELVERA";

    private static final String KEY_DATABASE_NAME = "DATABASE_NAME";
    private static final String DEFAULT_DATABASE_NAME = "ssm";

    private static final String KEY_PRODUCT_COMPANY_FULLNAME = "PRODUCT_COMPANY_FULLNAME";
    private static final String DEFAULT_PRODUCT_COMPANY_FULLNAME = "Super Micro Computer, Inc.";
    
    private static final String KEY_DB_SERVICE= "DB_SERVICE";
    private static final String DEFAULT_DB_SERVICE = "ssmbdb";
    
    private static final String KEY_WEB_FOLDERNAME = "WEB_FOLDERNAME";
    private static final String DEFAULT_WEB_FOLDERNAME = "SSMWeb";
    
    private static final String KEY_SERVER_FOLDERNAME = "SERVER_FOLDERNAME";
    private static final String DEFAULT_SERVER_FOLDERNAME = "SSMServer";
    
    private static final String KEY_DB_FOLDERNAME = "DB_FOLDERNAME";
    private static final String DEFAULT_DB_FOLDERNAME = "SSMDB";
    
    private static final String KEY_INSTALL_FOLDERNAME = "INSTALL_FOLDERNAME";
    private static final String DEFAULT_INSTALL_FOLDERNAME = "SSM";
    
    private static final String KEY_SUM_FOLDERNAME = "SUM_FOLDERNAME";
    private static final String DEFAULT_SUM_FOLDERNAME = "sum";
    
    private static final String KEY_INSTANCE_CFG_FILENAME = "INSTANCE_CFG_FILENAME";
    private static final String DEFAULT_INSTANCE_CFG_FILENAME = "ssm_instance.cfg";
    
    private static final String KEY_LINUX_CFG_FILENAME = "LINUX_CFG_FILENAME";
    private static final String DEFAULT_LINUX_CFG_FILENAME = "ssm_linux.cfg";
    
    private static final String KEY_LINUX_AUTOTEST_CFG_FILENAME = "LINUX_AUTOTEST_CFG_FILENAME";
    private static final String DEFAULT_LINUX_AUTOTEST_CFG_FILENAME = "ssm_linux_autotest.cfg";
    
    private static final String KEY_WIN_CFG_FILENAME = "WIN_CFG_FILENAME";
    private static final String DEFAULT_WIN_CFG_FILENAME = "ssm_win.cfg";
    
    private static final String KEY_WIN_AUTOTEST_CFG_FILENAME = "WIN_AUTOTEST_CFG_FILENAME";
    private static final String DEFAULT_WIN_AUTOTEST_CFG_FILENAME = "ssm_win_autotest.cfg";
    
    private static final String KEY_INSTALL_WEBSERVICE_COMMANDNAME = "INSTALL_WEBSERVICE_COMMANDNAME";
    private static final String DEFAULT_INSTALL_WEBSERVICE_COMMANDNAME = "InstallSSMWebService";
    
    private static final String KEY_UNINSTALL_WEBSERVICE_COMMANDNAME = "UNINSTALL_WEBSERVICE_COMMANDNAME";
    private static final String DEFAULT_UNINSTALL_WEBSERVICE_COMMANDNAME = "UninstallSSMWebService";
    
    private static final String KEY_INSTALL_SERVERSERVICE_COMMANDNAME = "INSTALL_SERVERSERVICE_COMMANDNAME";
    private static final String DEFAULT_INSTALL_SERVERSERVICE_COMMANDNAME = "InstallSSMServerService";
    
    private static final String KEY_UNINSTALL_SERVERSERVICE_COMMANDNAME = "UNINSTALL_SERVERSERVICE_COMMANDNAME";
    private static final String DEFAULT_UNINSTALL_SERVERSERVICE_COMMANDNAME = "UninstallSSMServerService";
    
    private static final String KEY_START_DBSERVICE_COMMANDNAME = "START_DBSERVICE_COMMANDNAME";
    private static final String DEFAULT_START_DBSERVICE_COMMANDNAME = "startSSMBDBService";
    
    private static final String KEY_STOP_DBSERVICE_COMMANDNAME = "STOP_DBSERVICE_COMMANDNAME";
    private static final String DEFAULT_STOP_DBSERVICE_COMMANDNAME = "stopSSMBDBService";
    
    private static final String KEY_UNINSTALL_DBSERVICE_COMMANDNAME = "UNINSTALL_DBSERVICE_COMMANDNAME";
    private static final String DEFAULT_UNINSTALL_DBSERVICE_COMMANDNAME = "uninstallSSMDB";

    private static final String KEY_SUM_COMMANDNAME = "SUM_COMMANDNAME";
    private static final String DEFAULT_SUM_COMMANDNAME = "check_sum";    
    
    private static final String KEY_SUM_PRODUCT_NAME = "SUM_PRODUCT_NAME";
    private static final String DEFAULT_SUM_PRODUCT_NAME = "SUM";
    private static final String KEY_SUM_PRODUCT_FULLNAME = "SUM_PRODUCT_FULLNAME";
    private static final String DEFAULT_SUM_PRODUCT_FULLNAME = "Velvera Update Manager";
    private static final String KEY_SUM_PRODUCT_SHORTNAME = "SUM_PRODUCT_SHORTNAME";
    private static final String DEFAULT_SUM_PRODUCT_SHORTNAME = "sum";
    private static final String KEY_COPYRIGHT = "COPYRIGHT";
    private static final String DEFAULT_COPYRIGHT = "Copyright(c) ${MANUFACTURE_FOUNDED}-${NOW} ${PRODUCT_COMPANY_FULLNAME}  All rights reserved.";

    /**
     * These three file names have no KEY_ entry, no place in mDefaultValues and no getter, so they
     * are not resolved through getValue. Callers read these fixed constants directly.
     */
    public static final String DEFAULT_WICKET_PROPERTIES_FILENAME = "ssmweb_wicket.properties";
    public static final String DEFAULT_WEB_PROPERTIES_FILENAME = "ssmweb.properties";
    public static final String DEFAULT_SERVER_PROPERTIES_FILENAME = "ssmserver.properties";

    /**
     * Computed once during class initialisation by joining the directory that SsmHomeUtil returns
     * for the shared config path with the file name, using the platform separator. A later change
     * to that directory does not affect this path.
     */
    private static String REBRANING_CONFIG = Paths.get(SsmHomeUtil.getPath("/shared/config"),
        "rebranding.properties").toString();

    /**
     * The shared cache map passed to RebrandingUtil on every getValue call. getCopyRight also
     * writes to it directly, and clearValuesCache empties it.
     */
    private static Map<String, String> mValuesCache = new HashMap<>();

    /**
     * Built-in defaults for every key, filled by the static block below and passed unchanged to
     * each lookup.
     */
    private static Map<String, String> mDefaultValues = new HashMap<>();
    static {
        // Each KEY_ constant declared above is mapped here to its DEFAULT_ counterpart, so any key
        // reaching getValue from a getter has a default entry.
        mDefaultValues.put(KEY_MANUFACTURE_NAME, DEFAULT_MANUFACTURE_NAME);
        mDefaultValues.put(KEY_PRODUCT_NAME, DEFAULT_PRODUCT_NAME);
        mDefaultValues.put(KEY_PRODUCT_SHORTNAME, DEFAULT_PRODUCT_SHORTNAME);
        mDefaultValues.put(KEY_PRODUCT_FULLNAME, DEFAULT_PRODUCT_FULLNAME);
        
        mDefaultValues.put(KEY_SUM_PRODUCT_NAME, DEFAULT_SUM_PRODUCT_NAME);
        mDefaultValues.put(KEY_SUM_PRODUCT_FULLNAME, DEFAULT_SUM_PRODUCT_FULLNAME);
        mDefaultValues.put(KEY_SUM_PRODUCT_SHORTNAME, DEFAULT_SUM_PRODUCT_SHORTNAME);
        
        mDefaultValues.put(KEY_SMI_MIB, DEFAULT_SMI_MIB);
        mDefaultValues.put(KEY_SSM_MIB, DEFAULT_SSM_MIB);
        mDefaultValues.put(KEY_SD5_MIB, DEFAULT_SD5_MIB);

        mDefaultValues.put(KEY_START_WEBSERVICE_COMMANDNAME, DEFAULT_START_WEBSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_STOP_WEBSERVICE_COMMANDNAME, DEFAULT_STOP_WEBSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_START_SERVERSERVICE_COMMANDNAME, DEFAULT_START_SERVERSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_STOP_SERVERSERVICE_COMMANDNAME, DEFAULT_STOP_SERVERSERVICE_COMMANDNAME);

        mDefaultValues.put(KEY_SERVER_PRODUCT_KEY, DEFAULT_SERVER_PRODUCT_KEY);
        mDefaultValues.put(KEY_SERVER_SERVICE, DEFAULT_SERVER_SERVICE);
        mDefaultValues.put(KEY_WEB_SERVICE, DEFAULT_WEB_SERVICE);

        mDefaultValues.put(KEY_WEB_CONTEXT, DEFAULT_WEB_CONTEXT);

        mDefaultValues.put(KEY_SD5_PRODUCT_NAME, DEFAULT_SD5_PRODUCT_NAME);
        mDefaultValues.put(KEY_SD5_PRODUCT_SHORTNAME, DEFAULT_SD5_PRODUCT_SHORTNAME);
        mDefaultValues.put(KEY_SD5_PRODUCT_FULLNAME, DEFAULT_KEY_SD5_PRODUCT_FULLNAME);
        mDefaultValues.put(KEY_SD5_PRODUCT_KEY, DEFAULT_SD5_PRODUCT_KEY);

        mDefaultValues.put(KEY_MANUFACTURE_FOUNDED, DEFAULT_MANUFACTURE_FOUNDED);

        mDefaultValues.put(KEY_MANUFACTURE_NAME_LOWERCASE, DEFAULT_MANUFACTURE_NAME_LOWERCASE);
        mDefaultValues.put(KEY_MANUFACTURE_NAME_UPPERCASE, DEFAULT_MANUFACTURE_NAME_UPPERCASE);

        mDefaultValues.put(KEY_DATABASE_NAME, DEFAULT_DATABASE_NAME);

        mDefaultValues.put(KEY_PRODUCT_COMPANY_FULLNAME, DEFAULT_PRODUCT_COMPANY_FULLNAME);
        
        mDefaultValues.put(KEY_DB_SERVICE, DEFAULT_DB_SERVICE);
        
        mDefaultValues.put(KEY_WEB_FOLDERNAME, DEFAULT_WEB_FOLDERNAME);
        mDefaultValues.put(KEY_SERVER_FOLDERNAME, DEFAULT_SERVER_FOLDERNAME);
        mDefaultValues.put(KEY_DB_FOLDERNAME, DEFAULT_DB_FOLDERNAME);
        mDefaultValues.put(KEY_INSTALL_FOLDERNAME, DEFAULT_INSTALL_FOLDERNAME);
        mDefaultValues.put(KEY_SUM_FOLDERNAME, DEFAULT_SUM_FOLDERNAME);
        
        mDefaultValues.put(KEY_INSTANCE_CFG_FILENAME, DEFAULT_INSTANCE_CFG_FILENAME);
        mDefaultValues.put(KEY_LINUX_CFG_FILENAME, DEFAULT_LINUX_CFG_FILENAME);
        mDefaultValues.put(KEY_LINUX_AUTOTEST_CFG_FILENAME, DEFAULT_LINUX_AUTOTEST_CFG_FILENAME);
        mDefaultValues.put(KEY_WIN_CFG_FILENAME, DEFAULT_WIN_CFG_FILENAME);
        mDefaultValues.put(KEY_WIN_AUTOTEST_CFG_FILENAME, DEFAULT_WIN_AUTOTEST_CFG_FILENAME);
        
        mDefaultValues.put(KEY_INSTALL_WEBSERVICE_COMMANDNAME, DEFAULT_INSTALL_WEBSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_UNINSTALL_WEBSERVICE_COMMANDNAME, DEFAULT_UNINSTALL_WEBSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_INSTALL_SERVERSERVICE_COMMANDNAME, DEFAULT_INSTALL_SERVERSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_UNINSTALL_SERVERSERVICE_COMMANDNAME, DEFAULT_UNINSTALL_SERVERSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_START_DBSERVICE_COMMANDNAME, DEFAULT_START_DBSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_STOP_DBSERVICE_COMMANDNAME, DEFAULT_STOP_DBSERVICE_COMMANDNAME);
        mDefaultValues.put(KEY_UNINSTALL_DBSERVICE_COMMANDNAME, DEFAULT_UNINSTALL_DBSERVICE_COMMANDNAME);
        
        mDefaultValues.put(KEY_SUM_COMMANDNAME, DEFAULT_SUM_COMMANDNAME);
        
        // Stored as the raw template. The placeholder substitution happens later, when
        // getCopyRight first builds the text.
        mDefaultValues.put(KEY_COPYRIGHT, DEFAULT_COPYRIGHT);
    }

    /**
     * Private so the class stays a collection of static lookups.
     */
    private SSMRebrandingUtil() {
    }

    /* Manufacture Information
     * ------------------------------------- */

    public static String getManufactureName() {
        // This getter and every getter below return whatever getValue resolves for the key, with
        // no further processing. Only getCopyRight changes the text it looks up.
        return getValue(KEY_MANUFACTURE_NAME);
    }

    public static String getProductName() {
        return getValue(KEY_PRODUCT_NAME);
    }

    public static String getProductShortName() {
        return getValue(KEY_PRODUCT_SHORTNAME);
    }

    public static String getProductFullName() {
        return getValue(KEY_PRODUCT_FULLNAME);
    }

    public static String getSumProductName() {
        return getValue(KEY_SUM_PRODUCT_NAME);
    }
    
    public static String getSumProductFullName() {
        return getValue(KEY_SUM_PRODUCT_FULLNAME);
    }
    
    public static String getSumProductShortName() {
        return getValue(KEY_SUM_PRODUCT_SHORTNAME);
    }
    

    public static String getSMIFileMIB() {
        return getValue(KEY_SMI_MIB);
    }

    public static String getSSMFileMIB() {
        return getValue(KEY_SSM_MIB);
    }

    public static String getSD5FileMIB() {
        return getValue(KEY_SD5_MIB);
    }

    public static String getStartWebServiceCommandName() {
        return getValue(KEY_START_WEBSERVICE_COMMANDNAME);
    }

    public static String getStopWebServiceCommandName() {
        return getValue(KEY_STOP_WEBSERVICE_COMMANDNAME);
    }

    public static String getStartServerServiceCommandName() {
        return getValue(KEY_START_SERVERSERVICE_COMMANDNAME);
    }
    
    public static String getStopServerServiceCommandName() {
        return getValue(KEY_STOP_SERVERSERVICE_COMMANDNAME);
    }

    public static String getServerProductKey() {
        return getValue(KEY_SERVER_PRODUCT_KEY);
    }

    public static String getServerService() {
        return getValue(KEY_SERVER_SERVICE);
    }

    public static String getWebService() {
        return getValue(KEY_WEB_SERVICE);
    }

    public static String getWebContext() {
        return getValue(KEY_WEB_CONTEXT);
    }

    public static String getSD5ProductName() {
        return getValue(KEY_SD5_PRODUCT_NAME);
    }

    public static String getSD5ProductShortName() {
        return getValue(KEY_SD5_PRODUCT_SHORTNAME);
    }

    public static String getSD5ProductFullName() {
        return getValue(KEY_SD5_PRODUCT_FULLNAME);
    }

    public static String getSD5ProductKey() {
        return getValue(KEY_SD5_PRODUCT_KEY);
    }

    /**
     * Resolved from its own key, so it can differ from getManufactureName if only one of the two
     * keys is changed.
     */
    public static String getManufactureNameLowercase() {
        return getValue(KEY_MANUFACTURE_NAME_LOWERCASE);
    }

    public static String getManufactureNameUppercase() {
        return getValue(KEY_MANUFACTURE_NAME_UPPERCASE);
    }

    public static String getDatabaseName() {
        return getValue(KEY_DATABASE_NAME);
    }

    public static String getProductCompanyFullName() {
        return getValue(KEY_PRODUCT_COMPANY_FULLNAME);
    }

    /**
     * The DB_SERVICE key is separate from DB_FOLDERNAME and DATABASE_NAME, and each of the three
     * resolves on its own.
     */
    public static String getDbService() {
        return getValue(KEY_DB_SERVICE);
    }
    
    public static String getWebFolderName() {
        return getValue(KEY_WEB_FOLDERNAME);
    }
    
    public static String getServerFolderName() {
        return getValue(KEY_SERVER_FOLDERNAME);
    }

    public static String getDbFolderName() {
        return getValue(KEY_DB_FOLDERNAME);
    }
    
    public static String getInstallFolderName() {
        return getValue(KEY_INSTALL_FOLDERNAME);
    }
    
    public static String getSumFolderName() {
        return getValue(KEY_SUM_FOLDERNAME);
    }
    
    /**
     * The five cfg-file getters from here on each return only a bare file name. Callers decide
     * which directory it lives in.
     */
    public static String getInstanceCfgFileName() {
        return getValue(KEY_INSTANCE_CFG_FILENAME);
    }
    
    public static String getLinuxCfgFileName() {
        return getValue(KEY_LINUX_CFG_FILENAME);
    }
    
    public static String getLinuxAutotestCfgFileName() {
        return getValue(KEY_LINUX_AUTOTEST_CFG_FILENAME);
    }
    
    public static String getWinCfgFileName() {
        return getValue(KEY_WIN_CFG_FILENAME);
    }
    
    public static String getWinAutotestCfgFileName() {
        return getValue(KEY_WIN_AUTOTEST_CFG_FILENAME);
    }
    
    public static String getInstallWebServiceCommandName() {
        return getValue(KEY_INSTALL_WEBSERVICE_COMMANDNAME);
    }
    
    public static String getUninstallWebServiceCommandName() {
        return getValue(KEY_UNINSTALL_WEBSERVICE_COMMANDNAME);
    }
    
    public static String getInstallServerServiceCommandName() {
        return getValue(KEY_INSTALL_SERVERSERVICE_COMMANDNAME);
    }
    
    public static String getUninstallServerServiceCommandName() {
        return getValue(KEY_UNINSTALL_SERVERSERVICE_COMMANDNAME);
    }
    
    public static String getStartDbServiceCommandName() {
        return getValue(KEY_START_DBSERVICE_COMMANDNAME);
    }
    
    public static String getStopDbServiceCommandName() {
        return getValue(KEY_STOP_DBSERVICE_COMMANDNAME);
    }
    
    public static String getUninstallDbServiceCommandName() {
        return getValue(KEY_UNINSTALL_DBSERVICE_COMMANDNAME);
    }
    
    /**
     * Returns only the command name; the caller builds the full path to run it.
     */
    public static String getSumCommandName() {
        return getValue(KEY_SUM_COMMANDNAME);
    }
    
    /**
     * Supplies the value that getCopyRight substitutes for ${MANUFACTURE_FOUNDED}.
     */
    public static String getFounded() {
        return getValue(KEY_MANUFACTURE_FOUNDED);
    }

    /**
     * The single point where this class calls RebrandingUtil. It hands over the shared cache and
     * defaults maps by reference along with the config path built at class load.
     */
    private static String getValue(String key) {
        return RebrandingUtil.getValue(key, REBRANING_CONFIG, mValuesCache,
            mDefaultValues);
    }
    
    static void clearValuesCache() {
        mValuesCache.clear();
    }

    public static String getCopyRight() {
    	// Once the built text is in the cache map, later calls skip substitution entirely and
    	// return what getValue resolves for the key, with that cache map passed in.
    	if (mValuesCache.containsKey(KEY_COPYRIGHT)) {
    		return getValue(KEY_COPYRIGHT);
    	} else {
    		// This is the template that still holds its placeholders; the three replacements below
    		// turn it into the final line.
    		String copyright = getValue(KEY_COPYRIGHT);
    		// Replacements run in a fixed order. If a substituted value itself contained ${NOW} or
    		// ${PRODUCT_COMPANY_FULLNAME}, that text would also be replaced by the later steps.
    		copyright = copyright.replace("${MANUFACTURE_FOUNDED}", getFounded());
    		// The pattern yyyy formats the current time as a four-digit year in the default time
    		// zone, so the range reads as the founded value, a hyphen, then the current year.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    		// With the default template, the result is the founded value, a hyphen and the current
    		// year, followed by a space and the company full name.
    		copyright = copyright.replace("${NOW}", sdf.format(new Date()));
    		// The company name comes from its own getter, so a changed PRODUCT_COMPANY_FULLNAME
    		// value appears here without editing the template.
    		copyright = copyright.replace("${PRODUCT_COMPANY_FULLNAME}", getProductCompanyFullName());
    		// Rebuilds the string from its own UTF-8 encoding before it is cached and returned.
    		copyright = new String(copyright.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    		// Writing the finished text into the cache is what makes the containsKey check above
    		// succeed on later calls. Without this step, every call would redo all the
    		// replacements.
    		mValuesCache.put(KEY_COPYRIGHT, copyright);
    		return copyright;
    	}
    }
}
