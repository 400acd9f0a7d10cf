package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

/**
 * UpdateFwCompliancePlanException class represents an exception thrown when
 * the execution of a use case fails while updating Compliance Plan.
 * This exception extends the UseCaseExecutionException to provide information and
 * handle errors specific to the execution of updating Compliance Plan use cases.
 */
public class UpdateFwCompliancePlanException extends UseCaseExecutionException
{
    private static final long serialVersionUID = 1L;

    public UpdateFwCompliancePlanException(String message) {
        super(message);
    }

    /**
     * This form leaves both message and arguments unset. Subclasses that declare no constructor,
     * such as the not-found exception, rely on it.
     */
    public UpdateFwCompliancePlanException() {
    }

    public UpdateFwCompliancePlanException(List<String> args) {
        super(args);
    }
}
