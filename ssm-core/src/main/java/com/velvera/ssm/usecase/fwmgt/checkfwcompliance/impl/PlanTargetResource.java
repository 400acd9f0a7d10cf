package com.velvera.ssm.usecase.fwmgt.checkfwcompliance.impl;

import com.velvera.ssm.tasks.domain.TargetResource;

/**
 * A firmware compliance plan as the target of a task. The id is the plan id as text; the name is
 * the plan name, by which running checks of the same plan are found.
 */
public class PlanTargetResource implements TargetResource {

    private static final long serialVersionUID = 1L;

    private String planId;
    private String planName;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    @Override
    public String getID() {
        return planId;
    }

    @Override
    public String getName() {
        return planName;
    }
}
