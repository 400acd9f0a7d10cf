/*
 * Product-wide constants, computed once when the interface is initialized, in declaration order,
 * so a field may use only those above it. Most names and paths come from SD5RebrandingUtil and
 * SD5HomeUtil, which are called at that moment.
 */
package com.velvera.ssm.common;

import java.nio.file.Paths;

public interface Consts {

  //********** SSMd configuration ************//
  public static final String SD5_NAME = SD5RebrandingUtil.getProductName();

  public static final String SD5_SHORTNAME = SD5RebrandingUtil.getProductShortName();

  public static final String SD5_FULLNAME = SD5RebrandingUtil.getProductFullName();
  
  public static final String SD5_COMMANDNAME = SD5RebrandingUtil.getProductCommandName();

  public static final String SMI_MIB = SD5RebrandingUtil.getSMIFileMIB();

  public static final String SSM_MIB = SD5RebrandingUtil.getSSMFileMIB();
  
  public static final String SD5_MIB = SD5RebrandingUtil.getSD5FileMIB();
    
  public static final String SD5_START_SC_COMMANDNAME = SD5RebrandingUtil.getStartServiceCommandName();
  
  public static final String SD5_STOP_SC_COMMANDNAME = SD5RebrandingUtil.getStopServiceCommandName();
  
  public static final String SD5_PATH = SD5HomeUtil.getSD5RefinedHomePath();

  public static final String SD5_HOME = SD5HomeUtil.getSD5HomePath();

  public static final String SD5_KEY = SD5RebrandingUtil.getProductKey();
  
  public static final String SD5_WEB = SD5_SHORTNAME + "Web";
  
  public static final String SD5_WEB_FILE = SD5_KEY + "web";

  public static final String SD5_WEB_PROP = "agentweb.properties";
  
  public static final String SD5_WEB_CONTEXT = "/" + SD5_NAME;
  
  /**
   * config and cache are appended to SD5_HOME with no separator added, unlike the Paths.get joins
   * below, so these paths depend on how SD5_HOME ends.
   */
  public static final String SD5_CONFIG_PATH = SD5_HOME + "config";
  
  public static final String SD5_CACHE_PATH = SD5_HOME + "cache";
  
  public static final String MANUFACTURE = SD5RebrandingUtil.getManufactureName();
  
  //********** SSMTray configuration ************//
  public static final String SD5_TRAY_PATH = PlatformUtil.isWindows() ?
          System.getenv("public") : SD5_CONFIG_PATH;

  //********** BMC Credential caching ************//
  public static final String BMC_CREDENTIAL_CACHE = 
      Paths.get(SD5_CACHE_PATH, "bmcCredential.properties").toString();
  /**
   * The key file and its lock file sit beside the credential cache in the cache directory;
   * Paths.get inserts the platform separator.
   */
  public static final String BMC_CREDENTIAL_CACHE_KEY =
      Paths.get(SD5_CACHE_PATH, ".bmcCredentialKey").toString();
  public static final String BMC_CREDENTIAL_CACHE_KEY_LOCK =
      Paths.get(SD5_CACHE_PATH, ".bmcCredentialKey.lock").toString();

  //********** SSM/SDC communication ************//
  public static final String SSM_REST_REQUEST_ACCOUNT = "ssm_server";

  public static final String WFTP_URL = "https://www.vendor.example/wftp";
  public static final String LOCAL_IP = "127.0.0.1";

  /**
   * Short names of the BIOS flash tools, as shown in log messages.
   */
  public static final String SAA_PRODUCT_SHORTNAME = "SAA";
  public static final String SUM_PRODUCT_SHORTNAME = "SUM";
}
