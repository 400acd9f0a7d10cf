/*
 * Result carrying no data; the private constructor leaves NO_OUTPUT as the one shared instance
 * callers return.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation;

import com.velvera.ssm.domain.usecase.Output;

public class AssignSiteLocationOutput
        implements Output {

    public static final AssignSiteLocationOutput NO_OUTPUT = new AssignSiteLocationOutput();

    private AssignSiteLocationOutput() {
    }
}
