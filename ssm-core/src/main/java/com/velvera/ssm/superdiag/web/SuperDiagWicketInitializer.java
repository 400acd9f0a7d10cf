/*
 * At application start, mounts a DiagReportResourceReference at the path
 * "/diag/logs/${ipmiMac_Date}", whose last segment is a named placeholder.
 */
package com.velvera.ssm.superdiag.web;

import org.apache.wicket.Application;
import org.apache.wicket.IInitializer;
import org.apache.wicket.protocol.http.WebApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperDiagWicketInitializer implements IInitializer {
    private static Logger logger = LoggerFactory.getLogger(SuperDiagWicketInitializer.class);

    @Override
    public void init(Application aApplication) {
        logger.info("SuperDiagWicketInitializer...start");
        StringBuilder mappingURL = new StringBuilder();
        // In Wicket's mount syntax, the "${ipmiMac_Date}" segment passes the matching part of the
        // URL to the resource as a named parameter. The cast requires the application to be a
        // WebApplication.
        mappingURL.append("/").append("diag").append("/").append("logs").append("/")
                .append("${ipmiMac_Date}");
        ((WebApplication) aApplication).mountResource(mappingURL.toString(), new DiagReportResourceReference("diag1234"));
    }

    /**
     * Nothing is undone here, so the mount stays in place for the life of the application.
     */
    @Override
    public void destroy(Application aApplication) {}
}
