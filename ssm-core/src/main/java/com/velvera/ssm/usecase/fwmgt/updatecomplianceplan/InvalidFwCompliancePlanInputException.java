package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import java.util.List;

/**
 * Exception thrown when an invalid FW Compliance plan input is provided.
 */
public class InvalidFwCompliancePlanInputException extends UpdateFwCompliancePlanException
{
    private static final long serialVersionUID = 1L;

    /**
     * This is the base for narrower input errors, such as a plan name containing a comma.
     */
    public InvalidFwCompliancePlanInputException(List<String> args) {
        super(args);
    }
}
