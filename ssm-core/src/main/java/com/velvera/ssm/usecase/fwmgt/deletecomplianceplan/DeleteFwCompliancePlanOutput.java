/*
 * Empty result for the delete use case; the private constructor leaves NO_OUTPUT as the instance
 * callers pass in.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteFwCompliancePlanOutput implements Output {
    private static final long serialVersionUID = 1L;
    public static final DeleteFwCompliancePlanOutput NO_OUTPUT = new DeleteFwCompliancePlanOutput();

    private DeleteFwCompliancePlanOutput() {
        // do nothing.
    }
}
