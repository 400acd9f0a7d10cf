/*
 * Recorded by the result saver when saving a plan's compliances fails, keeping the original
 * exception as its cause.
 */
package com.velvera.ssm.usecase.fwmgt;

public class SaveFwCompliancePlanException extends FwComplianceResultSaverException {
    private static final long serialVersionUID = 1L;

    public SaveFwCompliancePlanException(String message, Throwable throwable) {

        super(message, throwable);
    }
}
