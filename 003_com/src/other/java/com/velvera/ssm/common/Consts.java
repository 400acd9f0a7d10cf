/*
 * Holds product-wide constants: names, MIB file names, service command names, home, config and
 * cache paths, plus a fixed account name, URL and loopback address. Most values are computed once,
 * when the interface is first initialized, by the rebranding and home-path helpers. Derived names
 * and paths are built from those values by string concatenation, so each must stay below the
 * constants it uses, or the forward reference will not compile.
 */
package com.velvera.ssm.common;

public interface Consts {
	// app name
	public static final String SD5_NAME = SD5RebrandingUtil.getProductName();
	public static final String SD5_SHORTNAME = SD5RebrandingUtil.getProductShortName();
	public static final String SSM_SHORTNAME = "SSM";
	public static final String SD5_FULLNAME = SD5RebrandingUtil.getProductFullName();
	public static final String SD5_COMMANDNAME = SD5RebrandingUtil.getProductCommandName();
	public static final String SMI_MIB = SD5RebrandingUtil.getSMIFileMIB(); 
	public static final String SSM_MIB = SD5RebrandingUtil.getSSMFileMIB(); 
	public static final String SD5_MIB = SD5RebrandingUtil.getSD5FileMIB();
	
	public static final String SD5_START_SC_COMMANDNAME = SD5RebrandingUtil.getStartServiceCommandName();
	public static final String SD5_STOP_SC_COMMANDNAME = SD5RebrandingUtil.getStopServiceCommandName();
	
	// Product fold path	
	public static final String SD5_PATH =  SD5HomeUtil.getSD5RefinedHomePath();
	public static final String SD5_HOME =  SD5HomeUtil.getSD5HomePath();
	// Product key
	public static final String SD5_KEY = SD5RebrandingUtil.getProductKey();
	
	/**
	 * For example, a short name of "ABC" gives "ABCWeb".
	 */
	public static final String SD5_WEB = SD5_SHORTNAME + "Web";
	
	public static final String SD5_WEB_FILE = SD5_KEY + "web";
	
	public static final String SD5_WEB_PROP = "agentweb.properties";
	
	public static final String SD5_WEB_CONTEXT = "/" + SD5_NAME; 
	
	/**
	 * Joined with no separator, so this is a subfolder of the home path only if SD5_HOME ends with
	 * a separator.
	 */
	public static final String SD5_CONFIG_PATH = SD5_HOME + "config";
	
	public static final String SD5_CACHE_PATH = SD5_HOME + "cache";

	public static final String MANUFACTURE = SD5RebrandingUtil.getManufactureName();
	
	// public folder on Windows, config path elsewhere
	public static final String SD5_TRAY_PATH = (PlatformUtil.isWindows())? System.getenv("public") : SD5_CONFIG_PATH;
	
	public static final String SSM_REST_REQUEST_ACCOUNT = "ssm_server";
	
	public static final String WFTP_URL = "https://www.vendor.example/wftp";
	
	public static final String LOCAL_IP = "127.0.0.1";
	
}
