/*
 * Not-found failure for the compliance listing that always carries the fixed message about an
 * unknown plan id. It is thrown when the planId key is absent or matches no stored plan.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance;

public class FwCompliancePlanNotFoundException extends GetHostCompliancesByPlanException {

    private static final String FW_COMPLIANCE_PLAN_NOT_FOUND_MSG = "Resource not found (Unknown PlanID)";
    private static final long serialVersionUID = 1L;

    public FwCompliancePlanNotFoundException() {
        super(FW_COMPLIANCE_PLAN_NOT_FOUND_MSG);
    }
}
