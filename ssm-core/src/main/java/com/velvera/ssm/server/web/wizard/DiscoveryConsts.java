/*
 * Holds the message key for the discovery race-condition warning; the private constructor blocks
 * instantiation.
 */
package com.velvera.ssm.server.web.wizard;

public final class DiscoveryConsts {
    public static final String DISCOVERY_RACE_CONDITION_WARN_I18N_KEY =
            "hostDiscoveryObj.only.one.allowed";

    private DiscoveryConsts() {

    }
}
