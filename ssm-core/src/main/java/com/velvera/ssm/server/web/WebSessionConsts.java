/*
 * Holds the session data key for the account type and a housekeeping interval in seconds.
 */
package com.velvera.ssm.server.web;

public class WebSessionConsts {
	public static final String ACCOUNT_TYPE = "AccountType";
	public static final int HOUSE_KEEPER_INTERVAL_SEC = 600; //10 min

	private WebSessionConsts() {/* hidden constructor */}
	
}
