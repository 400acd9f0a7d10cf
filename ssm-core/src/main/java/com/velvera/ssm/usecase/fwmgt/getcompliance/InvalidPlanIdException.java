/*
 * Signals that the plan id in a listing request is not an integer.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance;

public class InvalidPlanIdException extends GetHostCompliancesByPlanException {
    private static final long serialVersionUID = 1L;

    public InvalidPlanIdException(Throwable t) {
        super(t);
    }
}
