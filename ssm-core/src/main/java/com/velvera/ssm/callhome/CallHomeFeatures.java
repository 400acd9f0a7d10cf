package com.velvera.ssm.callhome;

import com.velvera.ssm.common.Features;

/**
 * Feature flags keyed by property name. Each flag carries the value used when its property is
 * absent.
 */
public enum CallHomeFeatures implements Features.IFeature {
    /**
     * Defaults to false, through the one-argument constructor.
     */
    AUTO_SYNC_VISIBLE("callhome.autoSyncSystemInfo.visible"),

    /**
     * Defaults to true, so it is on unless its property says otherwise.
     */
    AUTO_SYNC_ENABLED("callhome.autoSyncSystemInfo.enabled", true),

    /**
     * Report HDD information by redfish
     */
    HDD_INFO_BY_REDFISH("callhome.hddInfo.redfish.enabled", false);

    /**
     * The key of this feature
     */
    private String key;

    /**
     * The default boolean if the feature's associated property is not found
     */
    private boolean defaultBoolean;

    /**
     * Flags built with this constructor default to false.
     */
    private CallHomeFeatures(String key) {
        this(key, false);
    }

    private CallHomeFeatures(String key, boolean defaultValue) {
        this.key = key;
        this.defaultBoolean = defaultValue;
    }

    /* (non-Javadoc)
     * @see com.velvera.ssm.common.Features.IFeature#getKey()
     */
    @Override
    public String getKey() {
        return this.key;
    }

    /* (non-Javadoc)
     * @see com.velvera.ssm.common.Features.IFeature#getDefaultBoolean()
     */
    @Override
    public boolean getDefaultBoolean() {
        return this.defaultBoolean;
    }

}
