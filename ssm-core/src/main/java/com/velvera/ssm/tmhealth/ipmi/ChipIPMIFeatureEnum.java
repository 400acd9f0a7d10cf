/*
 * Declares one feature flag for disabling the sensor scan cache, pairing its configuration key
 * with a default of false, both exposed through the Features.IFeature getters.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.common.Features;

public enum ChipIPMIFeatureEnum implements Features.IFeature {

    // - Disable sensor read cache.
    DISABLE_SENSOR_SCAN_CACHE("sd5.feature.sensor.cache.disable", false);

    private String key;
    private boolean defaultEnabled;

    ChipIPMIFeatureEnum(String key, boolean defaultEnabled) {
        this.key = key;
        this.defaultEnabled = defaultEnabled;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Returns false for the only constant, DISABLE_SENSOR_SCAN_CACHE.
     */
    public boolean getDefaultBoolean() {
        return this.defaultEnabled;
    }
}
