package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import java.util.List;

/**
 * Exception thrown when the length fails to be within a boundary.
 */
public class LengthBoundaryException extends UpdateFwCompliancePlanException
{
    private static final long serialVersionUID = 1L;

    /**
     * It carries only the argument list, so callers must put any boundary values into it.
     */
    public LengthBoundaryException(List<String> args) {
        super(args);
    }
}
