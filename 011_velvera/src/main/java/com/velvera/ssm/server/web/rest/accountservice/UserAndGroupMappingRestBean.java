package com.velvera.ssm.server.web.rest.accountservice;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class UserAndGroupMappingRestBean {
}
