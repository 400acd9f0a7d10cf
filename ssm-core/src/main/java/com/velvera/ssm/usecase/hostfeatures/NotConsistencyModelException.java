/*
 * Thrown when the chosen hosts lack matching feature records or hold differing feature values;
 * every instance carries ERROR_MSG.
 */
package com.velvera.ssm.usecase.hostfeatures;

public class NotConsistencyModelException extends CheckHostFeaturesFailException {
    private static final long serialVersionUID = 1L;
    public static final String ERROR_MSG = "The supported parameters are conflicted within chosen hosts.";

    public NotConsistencyModelException () {
        super(ERROR_MSG);
    }
}
