/*
 * Subtype of InvalidFwCompliancePlanInputException, so a handler for that class also catches this
 * one.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import java.util.List;

public class FwCompliancePlanNameWithCommaException extends InvalidFwCompliancePlanInputException {

    private static final long serialVersionUID = 1L;

    public FwCompliancePlanNameWithCommaException(List<String> args) {
        super(args);
    }
}
