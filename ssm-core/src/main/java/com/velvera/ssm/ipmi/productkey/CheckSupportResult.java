/*
 * Result that also carries a support flag, false until set. setIsSupported returns the same object
 * so callers can chain further Result calls.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.common.Result;

/** The class for tracking isSupport status.
 */
public class CheckSupportResult extends Result {
    private static final long serialVersionUID = 1L;
    private boolean isSupported = false;

    public CheckSupportResult setIsSupported(boolean isSupported) {
        this.isSupported = isSupported;
        return this;
    }

    public boolean isSupported() {
        return isSupported;
    }
}
