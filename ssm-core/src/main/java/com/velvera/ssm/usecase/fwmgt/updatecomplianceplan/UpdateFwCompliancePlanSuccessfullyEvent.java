/*
 * Records a compliance plan as it was before and after a successful update, together with an
 * optional flag saying whether a schedule was present. Both constructors store their arguments as
 * given, and the two-argument one leaves the flag null.
 */
package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;

/**
 * Represents an event that occurs when a Firmware Compliance Plan is updated successfully.
 */
public class UpdateFwCompliancePlanSuccessfullyEvent {
    private final FwCompliancePlan beforeFwCompliancePlan;
    private final FwCompliancePlan afterFwCompliancePlan;
    /**
     * Has three states: true, false, or null when the two-argument constructor was used.
     */
    private final Boolean schedulePresent;

    public UpdateFwCompliancePlanSuccessfullyEvent(FwCompliancePlan beforeFwCompliancePlan,
            FwCompliancePlan afterFwCompliancePlan) {
        this.beforeFwCompliancePlan = beforeFwCompliancePlan;
        this.afterFwCompliancePlan = afterFwCompliancePlan;
        this.schedulePresent = null;
    }

    public UpdateFwCompliancePlanSuccessfullyEvent(FwCompliancePlan beforeFwCompliancePlan,
            FwCompliancePlan afterFwCompliancePlan, Boolean schedulePresent) {
        this.beforeFwCompliancePlan = beforeFwCompliancePlan;
        this.afterFwCompliancePlan = afterFwCompliancePlan;
        this.schedulePresent = schedulePresent;
    }

    public FwCompliancePlan getBeforeFwCompliancePlan() {
        return beforeFwCompliancePlan;
    }

    public FwCompliancePlan getAfterFwCompliancePlan() {
        return afterFwCompliancePlan;
    }

    /**
     * May return null, so unboxing it directly in a condition throws NullPointerException;
     * comparing against Boolean.TRUE avoids that.
     */
    public Boolean isSchedulePresent() {
        return schedulePresent;
    }
}
