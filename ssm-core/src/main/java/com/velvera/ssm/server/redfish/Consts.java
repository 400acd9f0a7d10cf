/*
 * Shared constants for the Redfish event receiver: the default HTTP port, URI pieces, JSON field
 * names, context keys, a thread pool size and the Camel context bean name.
 */
package com.velvera.ssm.server.redfish;

import com.velvera.ssm.common.StringUtil;

/**
 * Common constants for Redfish subscription. 
 */

public interface Consts {  

    String DEFAULT_PORT = "8555";

    String URI_ROOT = "/redfishEventReceiver";
    String URI_HOSTS = "/hosts";
    String URI_ID = "/{id}";
    String URI_EVENTS = "/events";

    /**
     * Built from the root, hosts, id and events pieces, joined in that order.
     */
    String URI_HOST_EVENT = StringUtil.apendStrings(URI_ROOT, URI_HOSTS, URI_ID, URI_EVENTS);

    String IPMI_HOST = "ipmi_host";
    String JSON_ID = "@odata.id";
    String JSON_MEMBERS = "Members"; 
    String JSON_DEST = "Destination";

    // The size of the thread pool
    int threadPoolSize = 50;

    String CONTEXT_HOST = "ssm_host";

    String CAMEL_CONTEXT_BEAN_NAME = "httpCamelContext";
}
