package com.velvera.ssm.server.web.rest.tasks.scheduler;


/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class EnableWeeklyRestBean {
}
