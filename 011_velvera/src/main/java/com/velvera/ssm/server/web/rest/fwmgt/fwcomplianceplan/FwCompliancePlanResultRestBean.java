package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class FwCompliancePlanResultRestBean {
}
