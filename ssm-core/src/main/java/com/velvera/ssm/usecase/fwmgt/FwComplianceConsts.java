/*
 * Holds the default sort field for compliance queries and String.format templates whose %s takes a
 * plan id.
 */
package com.velvera.ssm.usecase.fwmgt;

public class FwComplianceConsts {

    public static final String DEFAULT_SORT_FIELD = "fwCompliance.planId";

    public static final String PLAN_NOT_FOUND = "The plan was not found, planId: %s";
    public static final String FAILED_TO_SAVE_FW_COMPLIANCE_PLAN = "Failed to save FW compliance plan with planId: %s";
}
