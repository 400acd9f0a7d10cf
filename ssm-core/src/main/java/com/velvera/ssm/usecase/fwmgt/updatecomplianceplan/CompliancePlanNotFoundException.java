package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

/**
 * The CompliancePlanNotFoundException class represents an exception thrown when a
 * Compliance Plan cannot be found.
 * This exception extends the UpdateFwCompliancePlanException to provide information
 * about the failed execution of the Use case.
 */
public class CompliancePlanNotFoundException extends UpdateFwCompliancePlanException
{
    /**
     * It declares no constructor, so it is built only through the parent's no-argument form.
     */
    private static final long serialVersionUID = 1L;
}
