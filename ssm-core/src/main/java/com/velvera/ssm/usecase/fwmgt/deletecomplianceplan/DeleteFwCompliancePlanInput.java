package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The id of the firmware compliance plan to delete, as text; the interactor parses it.
 */
public class DeleteFwCompliancePlanInput implements Input {

    private static final long serialVersionUID = 1L;

    private String planId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
