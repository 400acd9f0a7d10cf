/*
 * Unchecked product-key exception for a failed OOB key; each constructor passes its message and
 * cause straight to the parent, and a cause-only call takes its message from the cause.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class OOBKeyFailException extends ProductKeyUncheckException {

    private static final long serialVersionUID = 1L;

    public OOBKeyFailException(String message, Throwable cause) {
        super(message, cause);
    }

    public OOBKeyFailException(Throwable cause) {
        super(cause);
    }

    public OOBKeyFailException(String message) {
        super(message);
    }
}
