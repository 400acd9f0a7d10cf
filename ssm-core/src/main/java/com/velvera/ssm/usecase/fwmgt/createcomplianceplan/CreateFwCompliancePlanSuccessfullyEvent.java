/*
 * Carries the plan state before and after a successful creation. Both references are final and are
 * stored without checks.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;

public class CreateFwCompliancePlanSuccessfullyEvent {

    /**
     * The state prior to the change, exactly as the constructor received it.
     */
    private final FwCompliancePlan beforeFwCompliancePlan;
    private final FwCompliancePlan afterFwCompliancePlan;

    public CreateFwCompliancePlanSuccessfullyEvent(FwCompliancePlan beforeFwCompliancePlan, FwCompliancePlan afterFwCompliancePlan) {
        this.beforeFwCompliancePlan = beforeFwCompliancePlan;
        this.afterFwCompliancePlan = afterFwCompliancePlan;
    }

    public FwCompliancePlan getBeforeFwCompliancePlan() {
        return beforeFwCompliancePlan;
    }

    public FwCompliancePlan getAfterFwCompliancePlan() {
        return afterFwCompliancePlan;
    }
}
