/*
 * Checked exception for a failed system lockdown configuration; every constructor requires the
 * underlying cause, with or without a message.
 */
package com.velvera.ssm.usecase.systemlockdown;

public class ConfigSystemLockdownException  extends Exception {
    private static final long serialVersionUID = 1L;

    public ConfigSystemLockdownException (Throwable cause) {
        super (cause);
    }

    public ConfigSystemLockdownException (String msg, Throwable cause) {
        super (msg, cause);
    }
}
