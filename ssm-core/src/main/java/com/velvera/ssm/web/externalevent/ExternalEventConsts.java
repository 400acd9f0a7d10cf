/*
 * Holds the context name, path segments, URL schemes and reply text used by the external event web
 * endpoints.
 */
package com.velvera.ssm.web.externalevent;

import com.velvera.ssm.common.SSMConsts;

/**
 * Consts used for external event
 */
public final class ExternalEventConsts {

	private ExternalEventConsts() {
	}

	public static final String CONTEXT_NAME = SSMConsts.WEB_EVENT_CONTEXT_NAME;

	/**
	 * RedfishExternalEventSubscriber joins these three segments with the host oid to build each
	 * host's callback path.
	 */
	public static final String URI_EVENT_RECEIVER = "/redfishEventReceiver";
	public static final String URI_HOSTS = "/hosts";
	public static final String URI_EVENTS = "/events";

	public static final String OID = "/{oid}";

	public static final String HTTP = "http";

	public static final String HTTPS = "https";

	public static final String SUCCESS_MSG = "Receive event successfully";
}
