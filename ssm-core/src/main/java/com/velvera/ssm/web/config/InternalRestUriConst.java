/*
 * Holds fixed URI path strings for internal REST, WebSocket and event-receiver endpoints, shared
 * as static constants.
 */
package com.velvera.ssm.web.config;

public class InternalRestUriConst {
	public static final String REMINDERS_API = "/api/reminders";
	public static final String WEBSOCKET_ENDPOINT = "/websocket/endpoint";
	public static final String REDFISH_EVENT_RECEIVER = "/api/redfishEventReceiver";
	public static final String SDO_OFFLINE = "/OfflineDiag";
	
	/**
	 * Private, so code outside the class cannot create instances; callers use the static fields
	 * directly.
	 */
	private InternalRestUriConst() {
		
	}
}
