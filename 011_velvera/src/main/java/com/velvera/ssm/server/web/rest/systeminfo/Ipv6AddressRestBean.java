package com.velvera.ssm.server.web.rest.systeminfo;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class Ipv6AddressRestBean {
}
