package com.velvera.ssm.redfish;

import com.velvera.ssm.common.Features;

/**
 * Switches of the Redfish HTTP client, read from the features properties. Both are off unless set.
 */
public enum HttpClientFeature implements Features.IFeature {
    /**
     * Send HTTP Basic credentials on every request instead of opening a Redfish session.
     */
    BASIC_HTTP_CLIENT_ENABLE("redfish.basic.http.client.enabled", false),
    /**
     * Log every Redfish request and its outcome.
     */
    HTTP_LOGGER_ENABLE("redfish.http.logger.enabled", false),
    ;

    private final String key;
    private final boolean defaultBoolean;

    HttpClientFeature(String aKey, boolean aDefaultBoolean) {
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
