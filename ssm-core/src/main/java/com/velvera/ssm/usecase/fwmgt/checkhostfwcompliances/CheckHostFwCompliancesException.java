/*
 * Checked failure of a firmware compliance check; the invalid-input and plan-not-found exceptions
 * extend it.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

public class CheckHostFwCompliancesException extends Exception {
    private static final long serialVersionUID = 1L;

    public CheckHostFwCompliancesException(final String message) {
        super(message);
    }
}
