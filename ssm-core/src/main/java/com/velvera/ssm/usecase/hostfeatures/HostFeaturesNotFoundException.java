/*
 * Thrown with no message when the single queried host has no feature record.
 */
package com.velvera.ssm.usecase.hostfeatures;

public class HostFeaturesNotFoundException extends CheckHostFeaturesFailException {
    private static final long serialVersionUID = 1L;
}
