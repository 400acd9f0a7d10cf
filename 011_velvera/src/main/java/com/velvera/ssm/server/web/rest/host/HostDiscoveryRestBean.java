package com.velvera.ssm.server.web.rest.host;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class HostDiscoveryRestBean {
}
