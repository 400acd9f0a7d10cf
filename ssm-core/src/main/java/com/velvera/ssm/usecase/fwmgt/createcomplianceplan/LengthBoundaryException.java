/*
 * Plan-creation exception type that adds no behavior beyond passing its args upward.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import java.util.List;

public class LengthBoundaryException extends CreateFwCompliancePlanException {
    private static final long serialVersionUID = 1L;

    public LengthBoundaryException(List<String> args) {
        super(args);
    }
}
