/*
 * Plan-creation exception type that only forwards its list of args upward.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import java.util.List;

public class InvalidDataRangeException extends CreateFwCompliancePlanException {
    private static final long serialVersionUID = 1L;

    public InvalidDataRangeException(List<String> args) {
        super(args);
    }
}
