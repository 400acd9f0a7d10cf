/*
 * Plan-creation exception type whose list of args goes unchanged to
 * CreateFwCompliancePlanException.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import java.util.List;

public class DuplicateFieldValueException extends CreateFwCompliancePlanException {

    private static final long serialVersionUID = 1L;

    public DuplicateFieldValueException(List<String> args) {
        super(args);
    }
}
