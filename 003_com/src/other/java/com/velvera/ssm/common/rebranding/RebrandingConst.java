/*
 * Pairs each rebranding setting's lookup key with its default text: each KEY_ constant names a
 * setting, and the DEFAULT_ constant with the same suffix holds its fallback value. Apart from
 * REBRANDING_PATH, all fields are compile-time String constants, so classes that use them carry
 * the text built in and need recompiling when a value here changes. Nothing in the interface reads
 * a file or resolves a key; it only supplies the names and fallbacks.
 */
package com.velvera.ssm.common.rebranding;

import java.nio.file.Path;

public interface RebrandingConst {
    String REBRANDING_NAME = "rebranding.properties";
    /**
     * Path.of on a bare file name gives a relative path. When it is used for file access, it
     * resolves against the process's working directory, not against the location of this class.
     */
    Path REBRANDING_PATH = Path.of(REBRANDING_NAME);

    String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";
    String DEFAULT_MANUFACTURE_NAME = "Velvera";
    
    String KEY_PRODUCT_NAME = "PRODUCT_NAME";
    String DEFAULT_PRODUCT_NAME = "SSM";
        
    String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    String DEFAULT_PRODUCT_SHORTNAME = "SSM";

    String KEY_PRODUCT_SHORTNAME_LOWER = "PRODUCT_SHORTNAME_LOWER";
    String DEFAULT_PRODUCT_SHORTNAME_LOWER = "ssm";

    String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";
    String DEFAULT_PRODUCT_FULLNAME = "Velvera Server Manager";

    /**
     * Unlike the other keys, the three MIB keys are file-name-like strings ending in .my rather
     * than upper-case identifiers, and their defaults are file names too.
     */
    String KEY_SMI_MIB  = "SMI.my";
    String DEFAULT_SMI_MIB = "VELVERA-SMI.my";

    String KEY_SSM_MIB  = "SSM.my";
    String DEFAULT_SSM_MIB = "VELVERA-SSM-MIB.my";

    String KEY_SD5_MIB  = "SD5.my";
    String DEFAULT_SD5_MIB = "VELVERA-SD5-MIB.my";
    
    String KEY_START_WEBSERVICE_COMMANDNAME  = "START_WEBSERVICE_COMMANDNAME";
    String DEFAULT_START_WEBSERVICE_COMMANDNAME = "startSSMWebService";

    String KEY_STOP_WEBSERVICE_COMMANDNAME  = "STOP_WEBSERVICE_COMMANDNAME";
    String DEFAULT_STOP_WEBSERVICE_COMMANDNAME = "stopSSMWebService";

    String KEY_START_SERVERSERVICE_COMMANDNAME  = "START_SERVERSERVICE_COMMANDNAME";
    String DEFAULT_START_SERVERSERVICE_COMMANDNAME = "startSSMServerService";

    String KEY_STOP_SERVERSERVICE_COMMANDNAME  = "STOP_SERVERSERVICE_COMMANDNAME";
    String DEFAULT_STOP_SERVERSERVICE_COMMANDNAME = "stopSSMServerService";

    String KEY_SERVER_PRODUCT_KEY  = "SERVER_PRODUCT_KEY";
    String DEFAULT_SERVER_PRODUCT_KEY = "ssmserver";

    String KEY_SERVER_SERVICE  = "SERVER_SERVICE";
    String DEFAULT_SERVER_SERVICE = "ssmserver";

    String KEY_WEB_SERVICE  = "WEB_SERVICE";
    String DEFAULT_WEB_SERVICE = "ssmweb";

    String KEY_WEB_CONTEXT  = "WEB_CONTEXT";
    String DEFAULT_WEB_CONTEXT = "SSMWeb";

    String KEY_SD5_PRODUCT_NAME = "SD5_PRODUCT_NAME";
    String DEFAULT_SD5_PRODUCT_NAME = "SuperDoctor5";

    String KEY_SD5_PRODUCT_SHORTNAME = "SD5_PRODUCT_SHORTNAME";
    String DEFAULT_SD5_PRODUCT_SHORTNAME = "SD5";

    String KEY_SD5_PRODUCT_FULLNAME = "SD5_PRODUCT_FULLNAME";
    /**
     * The default's name carries an extra KEY_, so it breaks the KEY_X/DEFAULT_X pairing the other
     * settings follow. Code that pairs them by name has to use this exact name.
     */
    String DEFAULT_KEY_SD5_PRODUCT_FULLNAME = "SuperDoctor 5";

    String KEY_SD5_PRODUCT_KEY = "SD5_PRODUCT_KEY";
    String DEFAULT_SD5_PRODUCT_KEY = "sd5";

    String KEY_MANUFACTURE_FOUNDED = "MANUFACTURE_FOUNDED";
    /**
     * Kept as text, not a number, like every value here. It is the value that the
     * ${MANUFACTURE_FOUNDED} placeholder in DEFAULT_COPYRIGHT refers to by key.
     */
    String DEFAULT_MANUFACTURE_FOUNDED = "1993";

    String KEY_MANUFACTURE_NAME_LOWERCASE = "MANUFACTURE_NAME_LOWERCASE";
    String DEFAULT_MANUFACTURE_NAME_LOWERCASE = "velvera";

    String KEY_MANUFACTURE_NAME_UPPERCASE = "MANUFACTURE_NAME_UPPERCASE";
    String DEFAULT_MANUFACTURE_NAME_UPPERCASE = "VELVERA";

    String KEY_DATABASE_NAME = "DATABASE_NAME";
    String DEFAULT_DATABASE_NAME = "ssm";

    String KEY_PRODUCT_COMPANY_FULLNAME = "PRODUCT_COMPANY_FULLNAME";
    String DEFAULT_PRODUCT_COMPANY_FULLNAME = "Super Micro Computer, Inc.";

    String KEY_DB_SERVICE  = "DB_SERVICE";
    /**
     * This default differs from DEFAULT_DATABASE_NAME, so the database service name and the
     * database name are separate settings.
     */
    String DEFAULT_DB_SERVICE = "ssmbdb";

    String KEY_WEB_APP_NAME  = "WEB_APP_NAME";
    String DEFAULT_WEB_APP_NAME = "SSMWeb";

    String KEY_SERVER_APP_NAME  = "SERVER_APP_NAME";
    String DEFAULT_SERVER_APP_NAME = "SSMServer";

    String KEY_DB_APP_NAME  = "DB_APP_NAME";
    String DEFAULT_DB_APP_NAME = "SSMDB";

    
    String KEY_INSTALL_FOLDERNAME  = "INSTALL_FOLDERNAME";
    String DEFAULT_INSTALL_FOLDERNAME = "SSM";

    String KEY_SUM_FOLDERNAME = "SUM_FOLDERNAME";
    String DEFAULT_SUM_FOLDERNAME = "sum";     

    String KEY_INSTALL_WEBSERVICE_COMMANDNAME  = "INSTALL_WEBSERVICE_COMMANDNAME";
    String DEFAULT_INSTALL_WEBSERVICE_COMMANDNAME = "InstallSSMWebService";

    String KEY_UNINSTALL_WEBSERVICE_COMMANDNAME  = "UNINSTALL_WEBSERVICE_COMMANDNAME";
    String DEFAULT_UNINSTALL_WEBSERVICE_COMMANDNAME = "UninstallSSMWebService";

    String KEY_INSTALL_SERVERSERVICE_COMMANDNAME  = "INSTALL_SERVERSERVICE_COMMANDNAME";
    String DEFAULT_INSTALL_SERVERSERVICE_COMMANDNAME = "InstallSSMServerService";

    String KEY_UNINSTALL_SERVERSERVICE_COMMANDNAME  = "UNINSTALL_SERVERSERVICE_COMMANDNAME";
    String DEFAULT_UNINSTALL_SERVERSERVICE_COMMANDNAME = "UninstallSSMServerService";

    String KEY_START_DBSERVICE_COMMANDNAME  = "START_DBSERVICE_COMMANDNAME";
    String DEFAULT_START_DBSERVICE_COMMANDNAME = "startSSMBDBService";

    String KEY_STOP_DBSERVICE_COMMANDNAME  = "STOP_DBSERVICE_COMMANDNAME";
    String DEFAULT_STOP_DBSERVICE_COMMANDNAME = "stopSSMBDBService";

    String KEY_UNINSTALL_DBSERVICE_COMMANDNAME  = "UNINSTALL_DBSERVICE_COMMANDNAME";
    String DEFAULT_UNINSTALL_DBSERVICE_COMMANDNAME = "uninstallSSMDB";

    String KEY_SUM_COMMANDNAME  = "SUM_COMMANDNAME";
    String DEFAULT_SUM_COMMANDNAME = "check_sum";

    String KEY_SUM_PRODUCT_NAME  = "SUM_PRODUCT_NAME";
    String DEFAULT_SUM_PRODUCT_NAME = "SUM";

    String KEY_SUM_PRODUCT_FULLNAME = "SUM_PRODUCT_FULLNAME";
    String DEFAULT_SUM_PRODUCT_FULLNAME = "Velvera Update Manager";

    String KEY_SUM_PRODUCT_SHORTNAME  = "SUM_PRODUCT_SHORTNAME";
    String DEFAULT_SUM_PRODUCT_SHORTNAME = "sum";

    String KEY_COPYRIGHT  = "COPYRIGHT";
    /**
     * Holds its placeholders verbatim. ${MANUFACTURE_FOUNDED} and ${PRODUCT_COMPANY_FULLNAME}
     * match key strings above, so renaming those keys would leave the placeholders unmatched,
     * while ${NOW} has no key in this interface; nothing here expands any of them.
     */
    String DEFAULT_COPYRIGHT = "Copyright(c) ${MANUFACTURE_FOUNDED}-${NOW} ${PRODUCT_COMPANY_FULLNAME}  All rights reserved.";
}
