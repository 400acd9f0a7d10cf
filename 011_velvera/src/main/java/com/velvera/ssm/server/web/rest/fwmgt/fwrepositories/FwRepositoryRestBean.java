package com.velvera.ssm.server.web.rest.fwmgt.fwrepositories;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class FwRepositoryRestBean {
}
