package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import java.util.List;

/**
 * Represents an exception thrown when an ID is not found.
 * This exception is raised when trying to retrieve or manipulate a
 * resource using a non-existent ID.
 * This exception extends the UpdateFwCompliancePlanException to handle the failed
 * execution of the update compliance plan use case.
 */
public class IdNotFoundException extends UpdateFwCompliancePlanException
{
    private static final long serialVersionUID = 1L;

    /**
     * The only constructor takes the argument list. Unlike the parent, there is no message or
     * no-argument form.
     */
    public IdNotFoundException(List<String> args) { super(args);}
}
