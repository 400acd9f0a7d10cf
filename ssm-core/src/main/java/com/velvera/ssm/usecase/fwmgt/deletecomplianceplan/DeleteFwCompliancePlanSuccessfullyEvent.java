/*
 * Immutable event posted after a compliance plan is deleted, carrying the plan entity as it was
 * read before the delete.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;

public class DeleteFwCompliancePlanSuccessfullyEvent {
    private final FwCompliancePlan fwCompliancePlan;

    public DeleteFwCompliancePlanSuccessfullyEvent(FwCompliancePlan fwCompliancePlan) {
        this.fwCompliancePlan = fwCompliancePlan;
    }

    public FwCompliancePlan getFwCompliancePlan() {
        return fwCompliancePlan;
    }
}
