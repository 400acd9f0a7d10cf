/*
 * Holds the product-wide string constants: product names, service and command names, file names
 * and shell command lines. Most values come from SSMRebrandingUtil calls, or are built from them
 * with String.format or concatenation, so they are computed once when the interface is first
 * initialized. Fields initialize in textual order, and several later fields read earlier ones, so
 * the short-name and service-name fields must stay above the fields derived from them.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.rebranding.SSMRebrandingUtil;

import java.util.Locale;

public interface SSMConsts {
    //Product names
    public static final String SSM_NAME = SSMRebrandingUtil.getProductName();
    public static final String SSM_SHORTNAME = SSMRebrandingUtil.getProductShortName();
    public static final String SSM_FULLNAME = SSMRebrandingUtil.getProductFullName();
    public static final String SSM_SHORTNAME_LOWERCASE = SSMRebrandingUtil.getProductShortName().toLowerCase(Locale.ENGLISH);
    public static final String SMI_MIB = SSMRebrandingUtil.getSMIFileMIB();
    public static final String SSM_MIB = SSMRebrandingUtil.getSSMFileMIB();
    public static final String SD5_MIB = SSMRebrandingUtil.getSD5FileMIB();


    public static final String SSM_SERVER_KEY = SSMRebrandingUtil.getServerProductKey();
    public static final String SSM_SERVER_SERVICE = SSMRebrandingUtil.getServerService();
    public static final String SSM_WEB_SERVICE = SSMRebrandingUtil.getWebService();
    public static final String SSM_WEB_CONTEXT = SSMRebrandingUtil.getWebContext();
    public static final String SSM_MANUFACTURE = SSMRebrandingUtil.getManufactureName();
    public static final String SSM_DB_SERVICE = SSMRebrandingUtil.getDbService();
    public static final String SSM_START_WEB_COMMANDNAME = SSMRebrandingUtil.getStartWebServiceCommandName();
    public static final String SSM_STOP_WEB_COMMANDNAME = SSMRebrandingUtil.getStopWebServiceCommandName();
    public static final String SSM_START_SERVER_COMMANDNAME = SSMRebrandingUtil.getStartServerServiceCommandName();
    public static final String SSM_STOP_SERVER_COMMANDNAME = SSMRebrandingUtil.getStopServerServiceCommandName();

    public static final String SD5_SHORTNAME = SSMRebrandingUtil.getSD5ProductShortName();
    public static final String SD5_FULLNAME = SSMRebrandingUtil.getSD5ProductFullName();
    public static final String SD5_NAME = SSMRebrandingUtil.getSD5ProductName();
    public static final String SD5_KEY = SSMRebrandingUtil.getSD5ProductKey();

    public static final String SSM_SERVER = String.format("%s Server", SSMRebrandingUtil.getProductShortName());
        
    /**
     * For a short name of SSM this yields SSM_mymacs.txt. It reads SSM_SHORTNAME, which must
     * therefore be declared above it.
     */
    public static final String KEY_ACTIVATION_EXPORT_MAC_FILENAME = String.format("%s_mymacs.txt", SSM_SHORTNAME);
    public static final String USER_GUIDE_FILENAME = String.format("%s_UserGuide.pdf", SSMRebrandingUtil.getProductShortName());
    public static final String REST_DEVELOPER_GUIDE_FILENAME = String.format("%s_REST_DeveloperGuide.html", SSMRebrandingUtil.getProductShortName());

    /**
     * These literal names are compile-time constants, so code that uses them has the text built
     * in. A change here only reaches classes that are compiled again, whereas the method-derived
     * fields are read at run time.
     */
    public static final String WICKET_PROPERTIES_FILENAME = "ssmweb_wicket.properties";
    public static final String WEB_PROPERTIES_FILENAME = "web.properties";

    public static final String SERVER_PROPERTIES_FILENAME = "server.properties";
    public static final String TRUST_CERT_FILENAME = "trust_certs";
    public static final String KEYSTORE_PASSWD = SSMRebrandingUtil.getManufactureNameLowercase();

    public static final String SD5_WEB_CMD = String.format("%s Web", SSMRebrandingUtil.getSD5ProductShortName());
    public static final String BASIC_AUTH_ENTRT_POINT_NAME = String.format("%s Basic", SSMRebrandingUtil.getProductShortName());

    public static final String WEB_APP_NAME  = SSMRebrandingUtil.getWebAppName();
    public static final String SERVER_APP_NAME = SSMRebrandingUtil.getServerAppName();
    public static final String DB_APP_NAME  = SSMRebrandingUtil.getDbAppName();

    public static final String ENV_KEY_SSM_MODE = String.format("%s.mode", SSM_SHORTNAME_LOWERCASE);

    /**
     * Builds a DNS-SD service type from the web service name, such as _ssmweb._tcp.local. for
     * ssmweb. The trailing dot marks the fully qualified local domain.
     */
    public static final String JMDNS_SERVICE_TYPE_NAME = String.format("_%s._tcp.local." , SSMRebrandingUtil.getWebService());

    public static final String WEB_EVENT_CONTEXT_NAME = String.format("%s_job", SSM_SHORTNAME_LOWERCASE);
    
    /**
     * Each pattern takes exactly one %s, the service name, which the fields below fill in. On
     * Windows, stopping goes through net stop, while starting and status go through sc.
     */
    public static final String START_SERVICE_PATTERN_LINUX = "service %s start";
    public static final String STOP_SERVICE_PATTERN_LINUX = "service %s stop";
    public static final String RESTART_SERVICE_PATTERN_LINUX = "service %s restart";
    public static final String SERVICE_STATUS_PATTERN_LINUX = "service %s status";

    public static final String STOP_SERVICE_PATTERN_WINDOWS = "net stop %s";
    public static final String START_SERVICE_PATTERN_WINDOWS = "sc start %s";
    public static final String SERVICE_STATUS_PATTERN_WINDOWS = "sc query %s";

    /**
     * With a server service name of ssmserver this yields "service ssmserver start", and for
     * Windows "sc start ssmserver". These read SSM_SERVER_SERVICE, which must be initialized
     * first.
     */
    public static final String START_SERVER_SERVICE_LINUX = String.format(START_SERVICE_PATTERN_LINUX, SSM_SERVER_SERVICE);
    public static final String STOP_SERVER_SERVICE_LINUX = String.format(STOP_SERVICE_PATTERN_LINUX, SSM_SERVER_SERVICE);
    public static final String RESTART_SERVER_SERVICE_LINUX = String.format(RESTART_SERVICE_PATTERN_LINUX, SSM_SERVER_SERVICE);
    public static final String STOP_SERVER_SERVICE_WINDOWS = String.format(STOP_SERVICE_PATTERN_WINDOWS, SSM_SERVER_SERVICE);
    public static final String START_SERVER_SERVICE_WINDOWS = String.format(START_SERVICE_PATTERN_WINDOWS, SSM_SERVER_SERVICE);
    
    public static final String START_WEB_SERVICE_LINUX = String.format(START_SERVICE_PATTERN_LINUX, SSM_WEB_SERVICE);
    public static final String STOP_WEB_SERVICE_LINUX = String.format(STOP_SERVICE_PATTERN_LINUX, SSM_WEB_SERVICE);
    public static final String RESTART_WEB_SERVICE_LINUX = String.format(RESTART_SERVICE_PATTERN_LINUX, SSM_WEB_SERVICE);
    public static final String STOP_WEB_SERVICE_WINDOWS = String.format(STOP_SERVICE_PATTERN_WINDOWS, SSM_WEB_SERVICE);
    public static final String START_WEB_SERVICE_WINDOWS = String.format(START_SERVICE_PATTERN_WINDOWS, SSM_WEB_SERVICE);
    
    public static final String START_DB_SERVICE_LINUX = String.format(START_SERVICE_PATTERN_LINUX, SSM_DB_SERVICE);
    public static final String STOP_DB_SERVICE_LINUX = String.format(STOP_SERVICE_PATTERN_LINUX, SSM_DB_SERVICE);
    public static final String RESTART_DB_SERVICE_LINUX = String.format(RESTART_SERVICE_PATTERN_LINUX, SSM_DB_SERVICE);
    /**
     * Only the database service gets status commands; no status string is built for the server or
     * web service.
     */
    public static final String DB_SERVICE_STATUS_LINUX = String.format(SERVICE_STATUS_PATTERN_LINUX, SSM_DB_SERVICE);
    public static final String DB_SERVICE_STATUS_WINDOWS = String.format(SERVICE_STATUS_PATTERN_WINDOWS, SSM_DB_SERVICE);
    
    /**
     * Concatenation keeps the short name's case, so a short name of SSM gives SSM_Backup_Data.
     */
    public static final String BACKUP_DATA_FILE_NAME_PREFIX = SSM_SHORTNAME + "_Backup_Data";

    /**
     * These file names use getProductShortNameLower() rather than SSM_SHORTNAME_LOWERCASE, so they
     * follow that getter and need not match the Locale.ENGLISH-lowercased short name.
     */
    public static final String INSTANCE_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_instance.cfg";
    public static final String WIN_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_win.cfg";
    public static final String WIN_AUTOTEST_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_win_autotest.cfg";
    public static final String LINUX_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_linux.cfg";
    public static final String LINUX_AUTOTEST_CFG = SSMRebrandingUtil.getProductShortNameLower() + "_linux_autotest.cfg";
    public static final String HOME_ENV_KEY = SSMRebrandingUtil.getProductShortName() + "_HOME";

    /**
     * The qualified SSMConsts. reference would still compile if SSM_SHORTNAME_LOWERCASE were moved
     * below these lines. It would then read null during initialization and give names such as
     * null-postgresql.sql.
     */
    public static final String SCHEMA_SQL = SSMConsts.SSM_SHORTNAME_LOWERCASE + "-postgresql.sql";
    public static final String FUNCS_SCHEMA_SQL = SSMConsts.SSM_SHORTNAME_LOWERCASE + "-funcs-postgresql.sql";
    public static final String INSERT_USERS_SQL = SSMConsts.SSM_SHORTNAME_LOWERCASE + "-data-insert-users.sql";
    public static final String CREATE_VIEW_SQL = SSMConsts.SSM_SHORTNAME_LOWERCASE + "-data-create-view.sql";  

}
