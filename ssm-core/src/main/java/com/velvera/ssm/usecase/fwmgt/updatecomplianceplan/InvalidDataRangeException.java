package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import java.util.List;

/**
 * The InvalidDataRangeException class represents an exception thrown when the provided data range is invalid.
 */
public class InvalidDataRangeException extends UpdateFwCompliancePlanException
{
    private static final long serialVersionUID = 1L;

    /**
     * The argument list goes straight to the parent, and no message is composed here.
     */
    public InvalidDataRangeException(List<String> args) {
        super(args);
    }
}
