/*
 * Checked base exception for plan save failures, built from a message alone or from a message plus
 * its cause.
 */
package com.velvera.ssm.usecase.fwmgt;

public class FwComplianceResultSaverException extends Exception {

    private static final long serialVersionUID = 1L;

    public FwComplianceResultSaverException(String message) {

        super(message);
    }
    public FwComplianceResultSaverException(String msg, Throwable throwable) {

        super(msg, throwable);
    }
}
