package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

/**
 * This specification rejects every event; use the shared INSTANCE, since the constructor is
 * private.
 */
public class NoMatchSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Public Static Fields">
    public static final NoMatchSpecification INSTANCE = new NoMatchSpecification();
    //</editor-fold>
    
    //<editor-fold desc="Private Constructor">
    private NoMatchSpecification() {}
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return false;
    }
    //</editor-fold>

}
