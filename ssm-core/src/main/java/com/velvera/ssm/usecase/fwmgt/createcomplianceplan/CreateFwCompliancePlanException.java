/*
 * Base exception for plan creation, built on UseCaseExecutionException. Every shown subclass goes
 * through the list constructor.
 */
package com.velvera.ssm.usecase.fwmgt.createcomplianceplan;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class CreateFwCompliancePlanException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public CreateFwCompliancePlanException(String message) {
        super(message);
    }

    public CreateFwCompliancePlanException(String message, Throwable t) {
        super(message, t);
    }

    /**
     * The args list is passed unchanged to UseCaseExecutionException.
     */
    public CreateFwCompliancePlanException(List<String> args) {
        super(args);
    }
}
