package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import java.util.List;

/**
 * This class represents an exception that is thrown when a FwCompliancePlan name contains a comma.
 */
public class FwCompliancePlanNameWithCommaException extends InvalidFwCompliancePlanInputException
{
    private static final long serialVersionUID = 1L;

    /**
     * This extends the invalid-input exception, so handlers that catch that type also receive this
     * one.
     */
    public FwCompliancePlanNameWithCommaException(List<String> args)
    {
        super(args);
    }
}
