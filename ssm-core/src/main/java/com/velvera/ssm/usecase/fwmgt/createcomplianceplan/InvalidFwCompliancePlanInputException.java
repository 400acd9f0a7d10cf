/*
 * Parent of FwCompliancePlanNameWithCommaException that forwards its args to
 * CreateFwCompliancePlanException.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import java.util.List;

public class InvalidFwCompliancePlanInputException extends CreateFwCompliancePlanException {

    private static final long serialVersionUID = 1L;

    public InvalidFwCompliancePlanInputException(List<String> args) {
        super(args);
    }
}
