/*
 * Server-side feature switches, each pairing a property key with the default flag it reports
 * through Features.IFeature.
 */
package com.velvera.ssm.server.features;

import com.velvera.ssm.common.Features;

public enum SSMServerFeatureEnum implements Features.IFeature {
	
	/**
	 * Off by default.
	 */
	ENABLE_FAKE_EVENTSUBSCRIBER("temp.enable.fake.eventSubscriber", false);
	
	private String key;
	private boolean defaultEnabled;
    
	SSMServerFeatureEnum(String aKey, boolean aDefaultEnabled) {
    	key = aKey;
        defaultEnabled = aDefaultEnabled;
    }
    
    @Override
    public String getKey() {
    	return key;
    }
    
    @Override
    public boolean getDefaultBoolean() {
    	return defaultEnabled;
    }
}
