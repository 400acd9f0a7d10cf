/*
 * Signals that the plan id given for deleting a compliance plan is missing or not an integer.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

public class CompliancePlanIdFormatException extends DeleteFwCompliancePlanException {
    private static final long serialVersionUID = 1L;

    public CompliancePlanIdFormatException(String msg) {
        super(msg);
    }
}
