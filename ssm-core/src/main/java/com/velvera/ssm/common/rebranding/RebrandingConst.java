/*
 * Defines the name of the rebranding properties file and, for each brandable string, the key
 * looked up in that file paired with the default used when the key is absent. Keys and defaults
 * are plain string constants read by the rebranding lookups; the key strings must match the file
 * entries exactly, since properties keys are case-sensitive.
 */
package com.velvera.ssm.common.rebranding;

import java.nio.file.Path;

public interface RebrandingConst 
{
    ////////////////////////////////////////////////////
    // File name definition, "rebranding.properties"
    ////////////////////////////////////////////////////
    public static final String REBRANDING_NAME = "rebranding.properties"; 
    /**
     * A relative path holding just the file name, so it resolves against the process's working
     * directory unless a caller resolves it against another base.
     */
    public static final Path REBRANDING_PATH = Path.of(REBRANDING_NAME);
    
    ////////////////////////////////////////////////////
    // Keys
    ////////////////////////////////////////////////////
    public static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";
    /**
     * Each KEY_ constant is the exact property name in the file and the DEFAULT_ constant after it
     * is the fallback value; the pairing itself is made in the rebranding utility's default map,
     * not by naming.
     */
    public static final String DEFAULT_MANUFACTURE_NAME = "Acme";
    
    public static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    public static final String DEFAULT_PRODUCT_SHORTNAME = "SSM";
    
    public static final String KEY_PRODUCT_SHORTNAME_LOWER = "PRODUCT_SHORTNAME_LOWER";
    /**
     * The lower-case short name is a separate key, not derived from PRODUCT_SHORTNAME, so
     * overriding one leaves the other at its default.
     */
    public static final String DEFAULT_PRODUCT_SHORTNAME_LOWER = "ssm";
    
    public static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";
    public static final String DEFAULT_PRODUCT_FULLNAME = "Acme Server Manager";
    
    public static final String KEY_COPYRIGHT = "COPYRIGHT";
    public static final String DEFAULT_COPYRIGHT = "Copyright © 1993-2022 Acme Systems, Ltd. All rights reserved.";
    
    public static final String KEY_SERVER_SERVICE = "SERVER_SERVICE";
    public static final String DEFAULT_SERVER_SERVICE = "ssmserver";
    
    public static final String KEY_WEB_SERVICE = "WEB_SERVICE";
    public static final String DEFAULT_WEB_SERVICE = "ssmweb";
    
    public static final String KEY_WEB_CONTEXT = "WEB_CONTEXT";
    /**
     * The web context default and DEFAULT_WEB_APP_NAME hold the same text but are separate keys
     * that can diverge once overridden.
     */
    public static final String DEFAULT_WEB_CONTEXT = "SSMWeb";
    
    /**
     * The SD5 short-name key comes before the web context key here, with both defaults listed
     * after the two keys.
     */
    public static final String KEY_SD5_PRODUCT_SHORTNAME = "SD5_PRODUCT_SHORTNAME";
    public static final String KEY_SD5_WEB_CONTEXT = "SD5_WEB_CONTEXT";
    public static final String DEFAULT_SD5_WEB_CONTEXT = "SuperDoctor5";
    public static final String DEFAULT_SD5_PRODUCT_SHORTNAME = "SD5";
    
    public static final String KEY_COMPANY_NAME = "COMPANY_NAME";
    /**
     * Paired with KEY_COMPANY_NAME, even though the names differ.
     */
    public static final String DEFAULT_PRODUCT_COMPANY_FULLNAME = "Acme Systems, Ltd.";
    
    public static final String KEY_DB_SERVICE = "DB_SERVICE";
    /**
     * Independent of DEFAULT_DB_APP_NAME; each key is overridden on its own.
     */
    public static final String DEFAULT_DB_SERVICE = "ssmbdb";
    
    public static final String KEY_WEB_APP_NAME = "WEB_APP_NAME";
    public static final String DEFAULT_WEB_APP_NAME = "SSMWeb";
    
    public static final String KEY_SERVER_APP_NAME = "SERVER_APP_NAME";
    public static final String DEFAULT_SERVER_APP_NAME = "SSMServer";
    
    public static final String KEY_DB_APP_NAME = "DB_APP_NAME";
    public static final String DEFAULT_DB_APP_NAME = "SSMDB";

    public static final String KEY_SUM_PRODUCT_SHORTNAME = "SUM_PRODUCT_SHORTNAME";
    public static final String DEFAULT_SUM_PRODUCT_SHORTNAME = "SUM";
    
    public static final String KEY_SUM_PRODUCT_SHORTNAME_LOWER = "SUM_PRODUCT_SHORTNAME_LOWER";
    public static final String DEFAULT_SUM_PRODUCT_SHORTNAME_LOWER = "sum";

    /**
     * The constant name ends in COMMANDNAME but the property key is CHECK_SUM_COMMAND, and the
     * file must use the key string.
     */
    public static final String KEY_CHECK_SUM_COMMANDNAME = "CHECK_SUM_COMMAND";
	public static final String DEFAULT_CHECK_SUM_COMMANDNAME = "check_sum";
    
    public static final String KEY_SUM_PRODUCT_FULLNAME = "SUM_PRODUCT_FULLNAME";
    public static final String DEFAULT_SUM_PRODUCT_FULLNAME = "Acme Update Manager";
    
    public static final String KEY_SDO_PRODUCT_SHORTNAME = "SDO_PRODUCT_SHORTNAME";
    public static final String DEFAULT_SDO_PRODUCT_SHORTNAME = "SDO";
    
    /**
     * The clear command has no _UPPER variant.
     */
    public static final String KEY_CLEAR_PRODUCT_COMMANDNAME = "CLEAR_PRODUCT_COMMAND";
    public static final String DEFAULT_CLEAR_PRODUCT_COMMANDNAME = "clearSSM";
    
    /**
     * Server and web commands come in pairs: a lower-camel default and an _UPPER key whose default
     * differs only by a capital first letter; the two keys are overridden independently.
     */
    public static final String KEY_START_SERVER_COMMANDNAME = "START_SERVER_COMMAND";
    public static final String DEFAULT_START_SERVER_COMMANDNAME = "startSSMServerService";
    
    public static final String KEY_START_SERVER_COMMANDNAME_UPPER = "START_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_START_SERVER_COMMANDNAME_UPPER = "StartSSMServerService";
    
    public static final String KEY_STOP_SERVER_COMMANDNAME = "STOP_SERVER_COMMAND";
    public static final String DEFAULT_STOP_SERVER_COMMANDNAME = "stopSSMServerService";
    
    public static final String KEY_STOP_SERVER_COMMANDNAME_UPPER = "STOP_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_STOP_SERVER_COMMANDNAME_UPPER = "StopSSMServerService";
    
    public static final String KEY_INSTALL_SERVER_COMMANDNAME = "INSTALL_SERVER_COMMAND";
    public static final String DEFAULT_INSTALL_SERVER_COMMANDNAME = "installSSMServerService";
    
    public static final String KEY_INSTALL_SERVER_COMMANDNAME_UPPER = "INSTALL_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_INSTALL_SERVER_COMMANDNAME_UPPER = "InstallSSMServerService";
    
    public static final String KEY_UNINSTALL_SERVER_COMMANDNAME = "UNINSTALL_SERVER_COMMAND";
    public static final String DEFAULT_UNINSTALL_SERVER_COMMANDNAME = "uninstallSSMServerService";
    
    public static final String KEY_UNINSTALL_SERVER_COMMANDNAME_UPPER = "UNINSTALL_SERVER_COMMAND_UPPER";
    public static final String DEFAULT_UNINSTALL_SERVER_COMMANDNAME_UPPER = "UninstallSSMServerService";
    
    public static final String KEY_START_WEB_COMMANDNAME = "START_WEB_COMMAND";
    public static final String DEFAULT_START_WEB_COMMANDNAME = "startSSMWebService";
    
    public static final String KEY_START_WEB_COMMANDNAME_UPPER = "START_WEB_COMMAND_UPPER";
    public static final String DEFAULT_START_WEB_COMMANDNAME_UPPER = "StartSSMWebService";
    
    public static final String KEY_STOP_WEB_COMMANDNAME = "STOP_WEB_COMMAND";
    public static final String DEFAULT_STOP_WEB_COMMANDNAME = "stopSSMWebService";
    
    public static final String KEY_STOP_WEB_COMMANDNAME_UPPER = "STOP_WEB_COMMAND_UPPER";
    public static final String DEFAULT_STOP_WEB_COMMANDNAME_UPPER = "StopSSMWebService";
    
    public static final String KEY_INSTALL_WEB_COMMANDNAME = "INSTALL_WEB_COMMAND";
    public static final String DEFAULT_INSTALL_WEB_COMMANDNAME = "installSSMWebService";
    
    public static final String KEY_INSTALL_WEB_COMMANDNAME_UPPER = "INSTALL_WEB_COMMAND_UPPER";
    public static final String DEFAULT_INSTALL_WEB_COMMANDNAME_UPPER = "InstallSSMWebService";
    
    public static final String KEY_UNINSTALL_WEB_COMMANDNAME = "UNINSTALL_WEB_COMMAND";
    public static final String DEFAULT_UNINSTALL_WEB_COMMANDNAME = "uninstallSSMWebService";
    
    public static final String KEY_UNINSTALL_WEB_COMMANDNAME_UPPER = "UNINSTALL_WEB_COMMAND_UPPER";
    public static final String DEFAULT_UNINSTALL_WEB_COMMANDNAME_UPPER = "UninstallSSMWebService";
    
    /**
     * Database commands cover only start, stop and uninstall, and none has an _UPPER key.
     */
    public static final String KEY_START_DB_COMMANDNAME = "START_DB_COMMAND";
    public static final String DEFAULT_START_DB_COMMANDNAME = "startSSMBDBService";
    
    public static final String KEY_STOP_DB_COMMANDNAME = "STOP_DB_COMMAND";
    public static final String DEFAULT_STOP_DB_COMMANDNAME = "stopSSMBDBService";
    
    public static final String KEY_UNINSTALL_DB_COMMANDNAME = "UNINSTALL_DB_COMMAND";
    /**
     * Unlike the start and stop defaults, the uninstall default does not end in Service.
     */
    public static final String DEFAULT_UNINSTALL_DB_COMMANDNAME = "uninstallSSMDB";
    
    /**
     * The MIB file-name keys are the only ones containing a dot; properties lookups treat the dot
     * as an ordinary character, so the file entry must read exactly SMI.my and so on.
     */
    public static final String KEY_SMI_MY = "SMI.my";
    public static final String DEFAULT_SMI_MY = "VELVERA-SMI.my";
    
    public static final String KEY_SSM_MY = "SSM.my";
    public static final String DEFAULT_SSM_MY = "VELVERA-SSM-MIB.my";
    
    public static final String KEY_SD5_MY = "SD5.my";
    public static final String DEFAULT_SD5_MY = "VELVERA-SD5-MIB.my";
    
    public static final String KEY_HEALTH_MY = "HEALTH.my";
    /**
     * Last key and default pair; a new pair also needs an entry in the utility's default map and a
     * getter there to be reachable.
     */
    public static final String DEFAULT_HEALTH_MY = "VELVERA-HEALTH-MIB.my";

}
