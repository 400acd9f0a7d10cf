/*
 * Recorded by the result saver when a plan no longer exists; carries only a message.
 */
package com.velvera.ssm.usecase.fwmgt;

public class PlanNotFoundException extends FwComplianceResultSaverException {
    private static final long serialVersionUID = 1L;

    public PlanNotFoundException(String message) {

        super(message);
    }
}
