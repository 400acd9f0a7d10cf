/*
 * Subtype of the lockdown exception, used when the BMC does not support the command, so callers
 * can catch that case apart from other failures.
 */
package com.velvera.ssm.usecase.systemlockdown;

public class UnsupportConfigSystemLockdownException  extends ConfigSystemLockdownException {
    private static final long serialVersionUID = 1L;

    public UnsupportConfigSystemLockdownException (Throwable cause) {
        super (cause);
    }

    public UnsupportConfigSystemLockdownException (String msg, Throwable cause) {
        super (msg, cause);
    }
}
