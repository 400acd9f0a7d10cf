package com.velvera.ssm.web;

/**
 * Contains constants used for web interface
 *
 */
public class WebConstants {

	/**
	 * path of resources for task
	 */
	public static final String TASK_RESOURCES_PATH = "task_resource";
	
	/**
	 * path of temporary resources
	 */
	public static final String TEMP_RESOURCES_PATH = "temp_resource";
	
	/** The name of the Web Content folder */
	public static final String WEBCONTENT = "WebContent";
	
	/**
	 * Like the names above, these are bare strings with no leading or trailing slash.
	 */
	public static final String DIAGNOSTIC = "diagnostic";
	
	public static final String DOWNLOAD_DEBUG_INFO = "DownloadDebugInfo";
	
	/**
	 * Cannot be initialized.
	 */
	private WebConstants() {}
}
