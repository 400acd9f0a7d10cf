/*
 * Declares feature flags as enum constants, each giving Features.IFeature a property key and a
 * default state; the single DLC flag here starts disabled.
 */
package com.velvera.ssm.common.feature;

import com.velvera.ssm.common.Features;

public enum SSMFeatureEnum implements Features.IFeature {
    ENABLE_DLC("ssm.feature.dlc.enable",false);
    private String key;
    private boolean defaultEnabled;
    
    private SSMFeatureEnum (String aKey, boolean aDefaultEnabled)
    {
        key  = aKey;
        defaultEnabled  = aDefaultEnabled;
    }
    
    @Override
    public String getKey()
    {
        return key;
    }
    
    @Override
    public boolean getDefaultBoolean()
    {
        return defaultEnabled;
    }
}
