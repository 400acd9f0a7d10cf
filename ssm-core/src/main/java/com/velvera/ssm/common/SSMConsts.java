/*
 * Holds product, file, service and command names, most read from SSMRebrandingUtil when the class
 * is first initialized and some built from those values with String.format. Static initializers
 * run in textual order, so a field built from another constant must be declared below it;
 * SSM_SHORTNAME_LOWERCASE, for example, has to precede every field that formats it.
 */
package com.velvera.ssm.common;

import java.util.Locale;

/**
 * SSM constant definitions
 */
public class SSMConsts {
    public static final String SSM_NAME = SSMRebrandingUtil.getProductName();
    public static final String SSM_SHORTNAME = SSMRebrandingUtil.getProductShortName();
    public static final String SSM_FULLNAME = SSMRebrandingUtil.getProductFullName();

    public static final String SSM_SHORTNAME_LOWERCASE = SSMRebrandingUtil.getProductShortName().toLowerCase(Locale.ENGLISH);

    // MIB files
    public static final String SMI_MIB = SSMRebrandingUtil.getSMIFileMIB();
    public static final String SSM_MIB = SSMRebrandingUtil.getSSMFileMIB();
    public static final String SD5_MIB = SSMRebrandingUtil.getSD5FileMIB();

    // Services
    public static final String SSM_SERVER_KEY = SSMRebrandingUtil.getServerProductKey();
    public static final String SSM_SERVER_SERVICE = SSMRebrandingUtil.getServerService();
    public static final String SSM_WEB_SERVICE = SSMRebrandingUtil.getWebService();
    public static final String SSM_WEB_CONTEXT = SSMRebrandingUtil.getWebContext();
    public static final String SSM_MANUFACTURE = SSMRebrandingUtil.getManufactureName();
    public static final String SSM_START_WEB_COMMANDNAME = SSMRebrandingUtil.getStartWebServiceCommandName();
    public static final String SSM_STOP_WEB_COMMANDNAME = SSMRebrandingUtil.getStopWebServiceCommandName();
    public static final String SSM_START_SERVER_COMMANDNAME = SSMRebrandingUtil.getStartServerServiceCommandName();
    public static final String SSM_STOP_SERVER_COMMANDNAME = SSMRebrandingUtil.getStopServerServiceCommandName();

    /// SD5
    public static final String SD5_SHORTNAME = SSMRebrandingUtil.getSD5ProductShortName();
    public static final String SD5_FULLNAME = SSMRebrandingUtil.getSD5ProductFullName();
    public static final String SD5_NAME = SSMRebrandingUtil.getSD5ProductName();
    public static final String SD5_KEY = SSMRebrandingUtil.getSD5ProductKey();

    /// SSM STRINGS
    public static final String SSM_SERVER = String.format("%s Server", SSMRebrandingUtil.getProductShortName());
    /**
     * Relies on SSM_SHORTNAME already being set; a short name of ABC gives ABC_mymacs.txt.
     */
    public static final String KAY_ACTIVATION_EXPORT_MAC_FILENAME = String.format("%s_mymacs.txt", SSM_SHORTNAME);

    ///   APPS
    public static final String USER_GUIDE_FILENAME = String.format("%s_UserGuide.pdf", SSMRebrandingUtil.getProductShortName());
    public static final String REST_DEVELOPER_GUIDE_FILENAME = String.format("%s_REST_DeveloperGuide.html", SSMRebrandingUtil.getProductShortName());

    ///   CONFIGURATION FILES
    public static final String WICKET_PROPERTIES_FILENAME = "ssmweb_wicket.properties";
    public static final String WEB_PROPERTIES_FILENAME = "ssmweb.properties";
    public static final String SERVER_PROPERTIES_FILENAME = "ssmserver.properties";

    ///   CERTIFICATE
    public static final String TRUST_CERT_FILENAME = String.format("%s_trust_certs", SSM_SHORTNAME_LOWERCASE);
    /**
     * Follows the lowercased manufacturer name from SSMRebrandingUtil, so changing that name also
     * changes this key store password.
     */
    public static final String KEYSTORE_PASSWD = SSMRebrandingUtil.getManufactureNameLowercase();      //  KeyStore password

    /// OTHERS
    public static final String SD5_WEB_CMD = String.format("%s Web",            // SD5 Web command
            SSMRebrandingUtil.getSD5ProductShortName());
    public static final String BASIC_AUTH_ENTRT_POINT_NAME = String.format("%s Basic",
            SSMRebrandingUtil.getProductShortName());            // Basic Authentication Entry Point Name

    // FOLDER NAME FOR SSM
    public static final String WEB_APP_NAME = SSMRebrandingUtil.getWebFolderName();
    public static final String SERVER_APP_NAME = SSMRebrandingUtil.getServerFolderName();

    // SSMWEB
    public static final String ENV_KEY_SSM_MODE = String.format("%s.mode", SSM_SHORTNAME_LOWERCASE);
    /**
     * Follows the DNS-SD service type form, so a web service name of web gives _web._tcp.local.,
     * including the trailing dot.
     */
    public static final String JMDNS_SERVICE_TYPE_NAME = String.format("_%s._tcp.local.",
            SSMRebrandingUtil.getWebService());         // jmDNS service type name
    /**
     * A short name of ABC gives abc_job.
     */
    public static final String WEB_EVENT_CONTEXT_NAME = String.format("%s_job", SSM_SHORTNAME_LOWERCASE);
}
