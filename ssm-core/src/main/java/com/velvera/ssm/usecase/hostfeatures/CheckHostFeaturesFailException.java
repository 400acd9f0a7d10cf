/*
 * Checked base type for failures while checking host features, so callers can catch every such
 * case in one clause.
 */
package com.velvera.ssm.usecase.hostfeatures;

public class CheckHostFeaturesFailException extends Exception {
    private static final long serialVersionUID = 1L;

    public CheckHostFeaturesFailException() {
        super();
    }

    public CheckHostFeaturesFailException(String msg) {
        super(msg);
    }
}
