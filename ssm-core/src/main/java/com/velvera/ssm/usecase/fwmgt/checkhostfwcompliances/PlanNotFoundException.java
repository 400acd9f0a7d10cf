/*
 * The interactor records it, without throwing it, as the error for a requested plan id that the
 * repository did not return.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

public class PlanNotFoundException extends CheckHostFwCompliancesException {
    private static final long serialVersionUID = 1L;

    public PlanNotFoundException(String message) {
        super(message);
    }
}
