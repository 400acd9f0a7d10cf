package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import com.velvera.ssm.domain.usecase.Output;

/**
 * The id given to the new firmware compliance plan.
 */
public class CreateFwCompliancePlanOutput implements Output {

    private static final long serialVersionUID = 1L;

    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
