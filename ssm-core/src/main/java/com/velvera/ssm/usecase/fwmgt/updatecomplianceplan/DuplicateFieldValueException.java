package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import java.util.List;

/**
 * DuplicateFieldValueException is an exception that is thrown when a duplicate
 * field value is found.
 */
public class DuplicateFieldValueException extends UpdateFwCompliancePlanException
{
    /**
     * The serial version UID for serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The argument list is handed straight to the parent, and no message text is built here.
     */
    public DuplicateFieldValueException(List<String> arguments)
    {
        super(arguments);
    }
}
