package com.velvera.ssm.server.web.rest.systeminfo.process;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class ProcessRestBean {
}
