/*
 * Names of the page parameters shared by the performance report pages.
 */
package com.velvera.ssm.server.web.reports.performance;

public interface PerfDataConst {
    public static final String PARAM_SERVICE_ID = "servObjId";
    public static final String PARAM_GROUP_ID = "groupObjId";
    public static final String PARAM_PERF_NAME = "perfName";
}
