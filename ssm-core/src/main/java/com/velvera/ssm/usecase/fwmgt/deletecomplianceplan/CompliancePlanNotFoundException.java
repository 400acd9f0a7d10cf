/*
 * Signals that no compliance plan exists for the id given to the delete use case.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

public class CompliancePlanNotFoundException extends DeleteFwCompliancePlanException {
    private static final long serialVersionUID = 1L;

    public CompliancePlanNotFoundException(String msg) {
        super(msg);
    }
}
