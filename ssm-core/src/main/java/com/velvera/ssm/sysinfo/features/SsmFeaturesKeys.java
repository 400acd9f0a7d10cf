/*
 * Constant JSON key strings for feature data; the private constructor prevents instances.
 */
package com.velvera.ssm.sysinfo.features;

public final class SsmFeaturesKeys {
    public static final String FEATURE_KEY = "HFE";
    public static final String UPDATE_BIOS_FEATURE_KEY = "Update BIOS Features";

    private SsmFeaturesKeys() { }
}
