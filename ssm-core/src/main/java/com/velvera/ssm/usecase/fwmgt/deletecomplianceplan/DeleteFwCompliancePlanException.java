/*
 * Base exception for the compliance-plan delete use case, so callers can catch both of its
 * subclasses in one place. The constructors pass a single message, no message or a list of
 * messages to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.fwmgt.deletecomplianceplan;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class DeleteFwCompliancePlanException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public DeleteFwCompliancePlanException(String message) {
        super(message);
    }

    public DeleteFwCompliancePlanException() {
        super();
    }

    public DeleteFwCompliancePlanException(List<String> messages) {
        super(messages);
    }
}
