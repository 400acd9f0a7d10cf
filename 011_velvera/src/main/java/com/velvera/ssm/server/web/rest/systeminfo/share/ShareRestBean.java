package com.velvera.ssm.server.web.rest.systeminfo.share;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class ShareRestBean {
}
