package com.velvera.ssm.tool.genconfig.saver;

/**
 * Defines some const variables about config file.
 */
public class ConfigFileConsts {
	/**
	 * Constants only; the private constructor prevents instances.
	 */
	private ConfigFileConsts() {}
	
	/**
	 * Prefix of host name of generating config files.
	 */
	public static final String HOSTNAME_PREFIX = "host_";
	/**
	 * Prefix of service name of generating config files.
	 */
	public static final String SERVICENAME_PREFIX = "service_";
	/**
	 * Separator for connecting parts of config file names.
	 */
	public static final String UNDERLINE = "_";
	/**
	 * File extension of generating config files.
	 */
	public static final String CONFIGFILE_EXTENSION = ".cfg";
}
