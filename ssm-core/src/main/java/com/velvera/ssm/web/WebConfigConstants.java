package com.velvera.ssm.web;

/**
 * Constants for web configuration
 *
 */
public class WebConfigConstants {
	
	/** default enable protocol */
	protected static final String[] DEFAULT_ENABLE_PROTOCOL = { "TLSv1.3", "TLSv1.2" };
	
	/**
	 * Cannot be initialized.
	 */
	private WebConfigConstants() {}
}
