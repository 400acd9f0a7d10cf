/*
 * Lists web feature flags, each binding a configuration key to the default boolean reported by
 * getDefaultBoolean, which is true only for FW_NOTIFICATION. All three constants use the
 * two-argument constructor, so getDefaultValue returns null for each.
 */
package com.velvera.ssm.web.features;

import com.velvera.ssm.common.Features;

public enum SSMWebFeatureEnum implements Features.IFeature {

    TEST_REST("test.rest", false),
    CORS_ENABLE("web.feature.cors.enable", false),
    FW_NOTIFICATION("web.feature.fw.notification", true);

    private String key;
    private boolean defaultEnabled;
    private String defaultValue;

    SSMWebFeatureEnum(final String aKey, boolean aDefaultEnabled) {
        this(aKey, aDefaultEnabled, null);
    }

    SSMWebFeatureEnum(final String aKey, boolean aDefaultEnabled, final String aDefaultValue) {
        this.key = aKey;
        this.defaultEnabled = aDefaultEnabled;
        this.defaultValue = aDefaultValue;
    }

    public String getKey() {
        return key;
    }

    public boolean getDefaultBoolean() { return defaultEnabled; }

    public String getDefaultValue() {
        return defaultValue;
    }
}
