/*
 * Holds installer variable names as string constants, most written as the constant's own name
 * inside dollar signs, the form CustomCodeUtil.getVariable passes to InstallerProxy.substitute and
 * setVariable stores under. The class has no methods or state. It lets code that writes a variable
 * and code that reads it share one spelling. Renaming a Java identifier leaves the variable as it
 * is, but changing a string value moves every user of that constant to a different variable. The
 * exceptions to the dollar-name pattern are noted where they occur.
 */
package com.velvera.ssm.installer.upgrade;

public class ConstantsUtil {

	/* unpack backup data error */
	public static final String BACKUP_UNPACK_ERROR = "$BACKUP_UNPACK_ERROR$";
	/**
	 * Each _ERROR/_EXITCODE pair fits the last two arguments of CustomCodeUtil.untar. The exit
	 * code is stored under the EXITCODE name as the decimal string of an ExitCodeEnum value.
	 * Stack-trace text is stored under the ERROR name only when unpacking throws an IOException.
	 */
	public static final String BACKUP_UNPACK_EXITCODE = "$BACKUP_UNPACK_EXITCODE$";
	
	/* unpack restore data error */
    public static final String BACKUP_UNPACK_RESTORE_DATA_ERROR = "$BACKUP_UNPACK_RESTORE_DATA_ERROR$";
    /**
     * A second pair of the same shape, separate from the one above, so the two unpack steps never
     * overwrite each other's outcome.
     */
    public static final String BACKUP_UNPACK_RESTORE_DATA_EXITCODE = "$BACKUP_UNPACK_RESTORE_DATA_EXITCODE$";
	
	/* get backup db file */
	public static final String BACKUP_DB_ERROR = "$BACKUP_DB_ERROR$";
	public static final String BACKUP_DB_EXITCODE = "$BACKUP_DB_EXITCODE$";

	/* pack backup data 1 error */
	public static final String BACKUP_PACK_ERROR_1 = "$BACKUP_PACK_ERROR_1$";
	public static final String BACKUP_PACK_EXITCODE_1 = "$BACKUP_PACK_EXITCODE_1$";

	/* pack backup data 2 error */
	public static final String BACKUP_PACK_ERROR_2 = "$BACKUP_PACK_ERROR_2$";
	public static final String BACKUP_PACK_EXITCODE_2 = "$BACKUP_PACK_EXITCODE_2$";
		
	/* get backup config error */
	public static final String BACKUP_CONFIG_ERROR = "$BACKUP_CONFIG_ERROR$";
	public static final String BACKUP_CONFIG_EXITCODE = "$BACKUP_CONFIG_EXITCODE$";
	
	/* uninstall error */
	public static final String BACKUP_UNINSTALL_ERROR = "$BACKUP_UNINSTALL_ERROR$";

	/*for unpack backup agent folder*/
	public static final String BACKUP_UNPACK_SRC = "$BACKUP_UNPACK_SRC$";
	/**
	 * untar takes its source and destination as path values, not variable names, so these names
	 * would be resolved with getVariable before the call.
	 */
	public static final String BACKUP_UNPACK_DEST = "$BACKUP_UNPACK_DEST$";

    /*for unpack backup restore data folder*/
    public static final String BACKUP_UNPACK_RESTORE_DATA_SRC = "$BACKUP_UNPACK_RESTORE_DATA_SRC$";
    /**
     * Same source and destination shape for the restore-data unpack, resolved the same way before
     * untar.
     */
    public static final String BACKUP_UNPACK_RESTORE_DATA_DEST = "$BACKUP_UNPACK_RESTORE_DATA_DEST$";

	public static final String BACKUP_DATA_FOLDER = "$BACKUP_DATA_FOLDER$";
	public static final String BACKUP_DATA_ROOT_NAME = "$BACKUP_DATA_ROOT_NAME$";
		
	public static final String INSTALLER_TEMP_DIR = "$INSTALLER_TEMP_DIR$";	
	public static final String BASE_PRODUCT_LOCATION= "$BASE_PRODUCT_LOCATION$";
	public static final String BASE_PRODUCT_VERSION = "$BASE_PRODUCT_VERSION$";
	
	public static final String BACKUP_TIMESTAMP = "$BACKUP_TIMESTAMP$";
    public static final String BACKUP_TARGET_FOLDER = "$BACKUP_TARGET_FOLDER$";
    
    /**
     * This exit-code name pairs with BACKUP_UNINSTALL_ERROR, which is declared further up, away
     * from it.
     */
    public static final String BACKUP_UNINSTALL_EXITCODE = "$BACKUP_UNINSTALL_EXITCODE$";

    /**
     * Exit code, debug result and error text for the wait step are three distinct variables, so
     * writing one leaves the others unchanged.
     */
    public static final String BACKUP_WAIT_UNINSTALL_EXITCODE = "$BACKUP_WAIT_UNINSTALL_EXITCODE$";
    public static final String BACKUP_DEBUG_WAIT_UNINSTALL_RESULT = "$BACKUP_DEBUG_WAIT_UNINSTALL_RESULT$";
    public static final String BACKUP_WAIT_ERROR = "$BACKUP_WAIT_ERROR$";

    /**
     * The ES step keeps its exit code, error, result and command text in four separate variables.
     * The DEBUG_ names never coincide with the plain ones.
     */
    public static final String BACKUP_ES_EXITCODE = "$BACKUP_ES_EXITCODE$";
    public static final String BACKUP_ES_ERROR = "$BACKUP_ES_ERROR$";
    public static final String BACKUP_DEBUG_ES_RESULT = "$BACKUP_DEBUG_ES_RESULT$";
    public static final String BACKUP_DEBUG_ES_COMMAND = "$BACKUP_DEBUG_ES_COMMAND$";

	public static final String BACKUP_DEBUG_UNINSTALL_RESULT = "$BACKUP_DEBUG_UNINSTALL_RESULT$";

	//unpack agent folder
	public static final String BACKUP_DEBUG_UNPACK_SRC = "$BACKUP_DEBUG_UNPACK_SRC$";	
	public static final String BACKUP_DEBUG_UNPACK_DEST = "$BACKUP_DEBUG_UNPACK_DEST$";
	
	//unpack restore data folder
    public static final String BACKUP_DEBUG_UNPACK_RESTORE_DATA_SRC = "$BACKUP_DEBUG_UNPACK_RESTORE_DATA_SRC$";
    public static final String BACKUP_DEBUG_UNPACK_RESTORE_DATA_DEST = "$BACKUP_DEBUG_UNPACK_RESTORE_DATA_DEST$";
	
	/**
	 * Each command name has its own _RESULT name, for example BACKUP_DEBUG_DB_COMMAND and
	 * BACKUP_DEBUG_DB_COMMAND_RESULT. Each is a full literal of its own, not a suffix added at run
	 * time.
	 */
	public static final String BACKUP_DEBUG_DB_PATH = "$BACKUP_DEBUG_DB_PATH$";
	public static final String BACKUP_DEBUG_DB_COMMAND = "$BACKUP_DEBUG_DB_COMMAND$";
	public static final String BACKUP_DEBUG_DB_COMMAND_RESULT = "$BACKUP_DEBUG_DB_COMMAND_RESULT$";
	public static final String BACKUP_DEBUG_CONFIG_COMMAND = "$BACKUP_DEBUG_CONFIG_COMMAND$";
	public static final String BACKUP_DEBUG_CONFIG_COMMAND_RESULT = "$BACKUP_DEBUG_CONFIG_COMMAND_RESULT$";
	public static final String BACKUP_DEBUG_UNINSTALL_COMMAND = "$BACKUP_DEBUG_UNINSTALL_COMMAND$";
	public static final String BACKUP_DEBUG_WAIT_UNINSTALL_COMMAND = "$BACKUP_DEBUG_WAIT_UNINSTALL_COMMAND$";
	
	public static final String BACKUP_DEBUG_PACK_VERSION = "$BACKUP_DEBUG_PACK_VERSION$";
	public static final String BACKUP_DEBUG_PACK_TMP_FOLDER = "$BACKUP_DEBUG_PACK_TMP_FOLDER$";
	/**
	 * A rename is recorded as four separate variables: source and target, both before and after.
	 */
	public static final String BACKUP_DEBUG_PACK_RENAME_BEFORE_SOURCE = "$BACKUP_DEBUG_PACK_RENAME_BEFORE_SOURCE$";
	public static final String BACKUP_DEBUG_PACK_RENAME_BEFORE_TARGET = "$BACKUP_DEBUG_PACK_RENAME_BEFORE_TARGET$";
	public static final String BACKUP_DEBUG_PACK_RENAME_AFTER_SOURCE = "$BACKUP_DEBUG_PACK_RENAME_AFTER_SOURCE$";
	public static final String BACKUP_DEBUG_PACK_RENAME_AFTER_TARGET = "$BACKUP_DEBUG_PACK_RENAME_AFTER_TARGET$";
	
	/**
	 * Each service check has result, error, error message and exit code variables. The SSMSERVER
	 * and SSMWEB sets share no name, so recording one check never overwrites the other.
	 */
	public static final String BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_RESULT = "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_RESULT$";
	public static final String BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR = "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR$";
	public static final String BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR_MESSAGE = "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_ERROR_MESSAGE$";
    public static final String BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_EXITCODE = "$BACKUP_CHECK_SSMSERVER_SERVICE_RUNNING_EXITCODE$";
    
	public static final String BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_RESULT = "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_RESULT$";
	public static final String BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR = "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR$";
	public static final String BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR_MESSAGE = "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_ERROR_MESSAGE$";
	public static final String BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_EXITCODE = "$BACKUP_CHECK_SSMWEB_SERVICE_RUNNING_EXITCODE$";
	
	public static final String FEATURE_LIST = "$FEATURE_LIST$";
	
	/**
	 * The config-path precheck uses exit code, result and error variables, the same trio shape as
	 * the INNOUT set below, under different names.
	 */
	public static final String PRECHECK_CONFIG_PATH_EXITCODE = "$PRECHECK_CONFIG_PATH_EXITCODE$";
	public static final String PRECHECK_CONFIG_PATH_RESULT = "$PRECHECK_CONFIG_PATH_RESULT$";
	public static final String PRECHECK_CONFIG_PATH_ERROR = "$PRECHECK_CONFIG_PATH_ERROR$";
	
	public static final String PRECHECK_INNOUT_CONFIG_PATH_EXITCODE = "$PRECHECK_INNOUT_CONFIG_PATH_EXITCODE$";
	public static final String PRECHECK_INNOUT_CONFIG_PATH_RESULT = "$PRECHECK_INNOUT_CONFIG_PATH_RESULT$";
	public static final String PRECHECK_INNOUT_CONFIG_PATH_ERROR = "$PRECHECK_INNOUT_CONFIG_PATH_ERROR$";
	public static final String PRECHECK_INNOUT_DEBUG_OUTPUT_PATH = "$PRECHECK_INNOUT_DEBUG_OUTPUT_PATH$";
	public static final String PRECHECK_INNOUT_DEBUG_CMD = "$PRECHECK_INNOUT_DEBUG_CMD$";

	public static final String PRECHECK_SEARCH_FILE_EXITCODE = "$PRECHECK_SEARCH_FILE_EXITCODE$";
	public static final String PRECHECK_SEARCH_FILE_ERROR = "$PRECHECK_SEARCH_FILE_ERROR$";
	/**
	 * Windows and Linux root paths are separate variables, and so are the file paths below.
	 * Nothing here picks between them by platform.
	 */
	public static final String PRECHECK_CONFIG_WINDOWS_ROOT_PATH = "$PRECHECK_CONFIG_WINDOWS_ROOT_PATH$";
	public static final String PRECHECK_CONFIG_LINUX_ROOT_PATH = "$PRECHECK_CONFIG_LINUX_ROOT_PATH$";

	public static final String PRECHECK_CONFIG_WINDOWS_FILE_PATH = "$PRECHECK_CONFIG_WINDOWS_FILE_PATH$";
	public static final String PRECHECK_CONFIG_LINUX_FILE_PATH = "$PRECHECK_CONFIG_LINUX_FILE_PATH$";
	
    public static final String PRECHECK_PREVIOUS_SSM_EXITCODE = "$PRECHECK_PREVIOUS_SSM_EXITCODE$";
    public static final String PRECHECK_PREVIOUS_SSM_ERROR_MESSAGE = "$PRECHECK_PREVIOUS_SSM_ERROR_MESSAGE$";
    public static final String PRECHECK_PREVIOUS_SSM_DEBUG_LOG = "$PRECHECK_PREVIOUS_SSM_DEBUG_LOG$";
    public static final String PRECHECK_PREVIOUS_SSM_FAILED_ERROR = "$PRECHECK_PREVIOUS_SSM_FAILED_ERROR$";
    public static final String PRECHECK_PREVIOUS_SSM_FAILED_RESULT = "$PRECHECK_PREVIOUS_SSM_FAILED_RESULT$";
    public static final String PRECHECK_PREVIOUS_SSM_FAILED_FILE = "$PRECHECK_PREVIOUS_SSM_FAILED_FILE$";

	public static final String UPGRADE_GETDATASOURCE_DBHOST = "$UPGRADE_GETDATASOURCE_DBHOST$";
	public static final String UPGRADE_GETDATASOURCE_DBHOST_URL = "$UPGRADE_GETDATASOURCE_DBHOST_URL$";
	public static final String UPGRADE_GETDATASOURCE_DBHOST_ERROR = "$UPGRADE_GETDATASOURCE_DBHOST_ERROR$";
	public static final String UPGRADE_GETDATASOURCE_DBHOST_EXITCODE = "$UPGRADE_GETDATASOURCE_DBHOST_EXITCODE$";
	/**
	 * These three break the pattern. Their values are lowercase ($dbname$, $port$, $username$) and
	 * do not repeat the constant name, so a text search for the constant name will not find the
	 * variable. DecodeAction reads the matching $password$ the same way, as a literal.
	 */
	public static final String DB_DBNAME = "$dbname$";
	public static final String DB_PORT = "$port$";
	public static final String DB_USERNAME = "$username$";
	/**
	 * DecodeAction writes the decoded password under this exact string as a literal rather than
	 * through this constant, so changing the value here alone would separate the two.
	 */
	public static final String UPGRADE_DECODE_PASSWORD = "$UPGRADE_DECODE_PASSWORD$";
	
	public static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
	/**
	 * The copy-SQL and recover-SQL steps each get their own error/exit-code pair in the same shape
	 * as the backup pairs above.
	 */
	public static final String INSTALL_COPY_SQL_ERROR = "$INSTALL_COPY_SQL_ERROR$";
	public static final String INSTALL_COPY_SQL_EXITCODE = "$INSTALL_COPY_SQL_EXITCODE$";
    public static final String INSTALL_RECOVER_SQL_ERROR = "$INSTALL_RECOVER_SQL_ERROR$";
    public static final String INSTALL_RECOVER_SQL_EXITCODE = "$INSTALL_RECOVER_SQL_EXITCODE$";
    
    public static final String SERVER_DEFAULT_PASSWORD = "$SERVER_DEFAULT_PASSWORD$";
    public static final String SERVER_CONFIRM_PASSWORD = "$SERVER_CONFIRM_PASSWORD$";
    
	/**
	 * Unlike the rest, these two are short option strings with no dollar signs, not variable
	 * names.
	 */
	public static final String SSM_HOME_ARGS = "-s";
	public static final String FOLDER_ARGS = "-f";

	public static final String REPLACE_POSTGRESQL_CONFIG_ERROR = "$REPLACE_POSTGRESQL_CONFIG_ERROR$";
    public static final String REPLACE_POSTGRESQL_CONFIG_EXITCODE = "$REPLACE_POSTGRESQL_CONFIG_EXITCODE$";
	
	/**
	 * The _FIELD names and the plain names are distinct variables, for example
	 * DEFAULT_PASSWORD_PASSWORD_FIELD and DEFAULT_PASSWORD_PASSWORD, so a value stored under one
	 * is never read through the other.
	 */
	public static final String DEFAULT_PASSWORD_TITLE = "$DEFAULT_PASSWORD_TITLE$";
	public static final String DEFAULT_PASSWORD_DESC = "$DEFAULT_PASSWORD_DESC$";
	public static final String DEFAULT_PASSWORD_PASSWORD_FIELD = "$DEFAULT_PASSWORD_PASSWORD_FIELD$";
	public static final String DEFAULT_PASSWORD_PASSWORD_CONFIRM_FIELD = "$DEFAULT_PASSWORD_PASSWORD_CONFIRM_FIELD$";
	public static final String DEFAULT_PASSWORD_PASSWORD = "$DEFAULT_PASSWORD_PASSWORD$";
	public static final String DEFAULT_PASSWORD_PASSWORD_CONFIRM = "$DEFAULT_PASSWORD_PASSWORD_CONFIRM$";
	
	public static final String SMTP_TITLE = "$SMTP_TITLE$";
	public static final String SMTP_DESC = "$SMTP_DESC$";
	public static final String SMTP_SERVER_FIELD = "$SMTP_SERVER_FIELD$";
	public static final String SMTP_PORT_FIELD = "$SMTP_PORT_FIELD$";
	public static final String SMTP_SENDER_FIELD = "$SMTP_SENDER_FIELD$";
	public static final String SMTP_USERNAME_FIELD = "$SMTP_USERNAME_FIELD$";
	public static final String SMTP_PASSWORD_FIELD = "$SMTP_PASSWORD_FIELD$";
	public static final String SMTP_PASSWORD_CONFIRM_FIELD = "$SMTP_PASSWORD_CONFIRM_FIELD$";
	public static final String SMTP_CONNECTION_FIELD = "$SMTP_CONNECTION_FIELD$";
	
	/**
	 * The plain SMTP names are separate variables from the matching _FIELD names above.
	 */
	public static final String SMTP_SERVER = "$SMTP_SERVER$";
	public static final String SMTP_PORT = "$SMTP_PORT$";
	public static final String SMTP_SENDER = "$SMTP_SENDER$";
	public static final String SMTP_USERNAME = "$SMTP_USERNAME$";
	public static final String SMTP_PASSWORD = "$SMTP_PASSWORD$";
	public static final String SMTP_PASSWORD_CONFIRM = "$SMTP_PASSWORD_CONFIRM$";
	public static final String SMTP_CONNECTION = "$SMTP_CONNECTION$";
	
	public static final String DB_CONNECTION_TITLE = "$DB_CONNECTION_TITLE$";
	public static final String DB_CONNECTION_DESC = "$DB_CONNECTION_DESC$";
	public static final String DB_CONNECTION_ADDRESS_FIELD = "$DB_CONNECTION_ADDRESS_FIELD$";
	public static final String DB_CONNECTION_PORT_FIELD = "$DB_CONNECTION_PORT_FIELD$";
	public static final String DB_CONNECTION_DBNAME_FIELD = "$DB_CONNECTION_DBNAME_FIELD$";
	public static final String DB_CONNECTION_USERNAME_FIELD = "$DB_CONNECTION_USERNAME_FIELD$";
	public static final String DB_CONNECTION_PASSWORD_FIELD = "$DB_CONNECTION_PASSWORD_FIELD$";
	public static final String DB_CONNECTION_PASSWORD_CONFIRM_FIELD = "$DB_CONNECTION_PASSWORD_CONFIRM_FIELD$";
	
	/**
	 * The same split applies to the database connection: each plain name is separate from its
	 * _FIELD counterpart.
	 */
	public static final String DB_CONNECTION_ADDRESS = "$DB_CONNECTION_ADDRESS$";
	public static final String DB_CONNECTION_PORT = "$DB_CONNECTION_PORT$";
	public static final String DB_CONNECTION_DBNAME = "$DB_CONNECTION_DBNAME$";
	public static final String DB_CONNECTION_USERNAME = "$DB_CONNECTION_USERNAME$";
	public static final String DB_CONNECTION_PASSWORD = "$DB_CONNECTION_PASSWORD$";
	public static final String DB_CONNECTION_PASSWORD_CONFIRM = "$DB_CONNECTION_PASSWORD_CONFIRM$";

	public static final String SERVER_DB_PASSWORD = "$SERVER_DB_PASSWORD$";
	public static final String SERVER_EMAIL_PASSWORD = "$SERVER_EMAIL_PASSWORD$";
	
	/**
	 * Each loopback name has its own _ERROR partner, and the _LITERAL pair is separate from the
	 * plain pair.
	 */
	public static final String LOOPBACK_ADDR = "$LOOPBACK_ADDR$";
	public static final String LOOPBACK_ADDR_ERROR = "$LOOPBACK_ADDR_ERROR$";
	public static final String LOOPBACK_ADDR_LITERAL = "$LOOPBACK_ADDR_LITERAL$";
	public static final String LOOPBACK_ADDR_LITERAL_ERROR = "$LOOPBACK_ADDR_LITERAL_ERROR$";

	public static final String SERVER_DB_IP = "$SERVER_DB_IP$";
	public static final String IP_URI = "$IP_URI$";
	public static final String IP_URI_ERROR = "$IP_URI_ERROR$";
	
	/**
	 * AGENT_WEB_PASSWORD and SD5_PASSWORD hold the same string. Both constants therefore name one
	 * variable, and a write through either is seen by the other.
	 */
	public static final String AGENT_WEB_PASSWORD = "$AGENT_WEB_PASSWORD$";
	
	public static final String DEFAULT_AGENT_WEB_USERNAME = "$DEFAULT_AGENT_WEB_USERNAME$";
	public static final String DEFAULT_AGENT_WEB_PASSWORD = "$DEFAULT_AGENT_WEB_PASSWORD$";
	public static final String DEFAULT_AGENT_WEB_DESC = "$DEFAULT_AGENT_WEB_DESC$";
	
	/**
	 * The SD5_ values do not repeat their constant names. They use AGENT_WEB and AGENT_KEYSTORE
	 * names, and the confirm variants put CONFIRM_ at the front. $AGENT_WEB_USERNAME$ here is a
	 * different variable from DEFAULT_AGENT_WEB_USERNAME above.
	 */
	public static final String SD5_USERNANE = "$AGENT_WEB_USERNAME$";
	public static final String SD5_PASSWORD = "$AGENT_WEB_PASSWORD$";
	public static final String SD5_CONFIRM_PASSWORD = "$CONFIRM_AGENT_WEB_PASSWORD$";
	public static final String SD5_KEYSTORE_PASSWORD = "$AGENT_KEYSTORE_PASSWORD$";
	public static final String SD5_CONFIRM_KEYSTORE_PASSWORD = "$CONFIRM_AGENT_KEYSTORE_PASSWORD$";
	
	public static final String INSTALL_DIR_ROOT_PATH = "$INSTALL_DIR_ROOT_PATH$";
	public static final String INSTALL_DIR_IS_ROOT = "$INSTALL_DIR_IS_ROOT$";

	/**
	 * Each version name has an _EXCEPTION partner. BASE_PRODUCT_VERSION's partner is declared
	 * here, apart from BASE_PRODUCT_VERSION itself.
	 */
	public static final String PRODUCT_VERSION_NUMBER = "$PRODUCT_VERSION_NUMBER$";
	public static final String BASE_PRODUCT_VERSION_EXCEPTION = "$BASE_PRODUCT_VERSION_EXCEPTION$";
	public static final String PRODUCT_VERSION_NUMBER_EXCEPTION = "$PRODUCT_VERSION_NUMBER_EXCEPTION$";

	/**
	 * Deleting the debug log reports an exit code, an error and a debug result as three separate
	 * variables.
	 */
	public static final String DELETE_DEBUG_LOG_EXITCODE = "$DELETE_DEBUG_LOG_EXITCODE$";
	public static final String DELETE_DEBUG_LOG_ERROR = "$DELETE_DEBUG_LOG_ERROR$";
    public static final String DELETE_DEBUG_LOG_DEBUG_RESULT = "$DELETE_DEBUG_LOG_DEBUG_RESULT$";
	
}
