/*
 * Feature flags keyed by property-style strings, each exposing its key and a fallback boolean
 * through the Features.IFeature contract.
 */
package com.velvera.ssm.sysinfo;

import com.velvera.ssm.common.Features;

public enum SSMFeatureEnum implements Features.IFeature {
    RAID_CFG("temp.feature.raidCfg"),
    REDFISH_SYSINFO("temp.feature.redfish.sysinfo", false),
    ;

    private String key;
    private boolean defaultBoolean;

    /**
     * The one-argument form leaves defaultBoolean at Java's false, so RAID_CFG also defaults off.
     */
    SSMFeatureEnum(String aKey) {
        key = aKey;
    }
    SSMFeatureEnum(String aKey, boolean aDefaultBoolean) {
        key = aKey;
        defaultBoolean = aDefaultBoolean;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean getDefaultBoolean() {
        return defaultBoolean;
    }
}
