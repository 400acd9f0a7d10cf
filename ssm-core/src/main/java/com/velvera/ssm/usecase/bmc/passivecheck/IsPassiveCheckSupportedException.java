/*
 * Checked exception of the passive-check use case, wrapping the failure that caused it.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

public class IsPassiveCheckSupportedException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public IsPassiveCheckSupportedException(Exception ex) {
        super(ex);
    }
}
