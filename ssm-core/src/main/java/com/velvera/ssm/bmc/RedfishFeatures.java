package com.velvera.ssm.bmc;

import com.velvera.ssm.common.Features;

public enum RedfishFeatures implements Features.IFeature {

    /**
     * Passes false, overriding the true default that the one-argument constructor gives.
     */
    SUM_INTEGRATION_ENABELD("sum.integration.enabled", false),
    /**
     * Lets SW FRU reads go over RMCP when the BMC is not reached through KCS; on by default.
     */
    RMCP_CMD_ENABLED("rmcp.cmd.enabled"),
    ;

    private String key;
    private boolean defaultBoolean;

    /**
     * Features declared with only a key default to true.
     */
    private RedfishFeatures(String aKey) {
        this(aKey, true);
    }

    private RedfishFeatures(String aKey, boolean aDefaultBoolean) {
        key = aKey;
        defaultBoolean = aDefaultBoolean;
    }

    public String getKey() {
        return key;
    }

    public boolean getDefaultBoolean() {
        return defaultBoolean;
    }

}
