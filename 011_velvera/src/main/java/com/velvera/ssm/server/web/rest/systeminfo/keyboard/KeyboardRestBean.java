package com.velvera.ssm.server.web.rest.systeminfo.keyboard;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class KeyboardRestBean {
}
