package com.velvera.ssm.server.web.rest.systeminfo.printer;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class PrinterRestBean {
}
