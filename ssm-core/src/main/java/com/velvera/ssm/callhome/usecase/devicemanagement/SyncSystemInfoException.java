/*
 * Checked failure type for the system-info sync use case that only wraps a cause.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement;

public class SyncSystemInfoException extends Exception {

    private static final long serialVersionUID = 1L;

    public SyncSystemInfoException(
            final Throwable throwable) {
        super(throwable);
    }
}
