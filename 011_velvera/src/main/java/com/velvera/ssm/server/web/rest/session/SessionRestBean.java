package com.velvera.ssm.server.web.rest.session;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class SessionRestBean {
}
