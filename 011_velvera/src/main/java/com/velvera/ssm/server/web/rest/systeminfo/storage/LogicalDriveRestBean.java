package com.velvera.ssm.server.web.rest.systeminfo.storage;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class LogicalDriveRestBean {
}
