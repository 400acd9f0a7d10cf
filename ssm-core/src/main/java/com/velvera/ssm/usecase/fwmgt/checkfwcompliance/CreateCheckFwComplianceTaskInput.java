package com.velvera.ssm.usecase.fwmgt.checkfwcompliance;

import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

/**
 * Task input of checking the hosts of a firmware compliance plan. The plan id is text, checked and
 * parsed by the interactor; the check type is "BMC", "BIOS" or "MCU_CAPSULE".
 */
public class CreateCheckFwComplianceTaskInput extends CreateTaskInput {

    @Parameter(name = "plan_id", isVisible = true)
    private String planId;

    @Parameter(name = "check_type", isVisible = true)
    private String checkType;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
}
