/*
 * Matches events whose messageId ends in a dotted LicenseActivate or NodeProductKeyAction segment.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class LicenseSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Private Static Final Fields">
    private static final String PATTERN = ".+\\.(LicenseActivate|NodeProductKeyAction)";
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return isMatchPattern(event.getMessageId());
    }
    //</editor-fold>

    //<editor-fold desc="Private Methods">
    private boolean isMatchPattern(String messageId) {
        // A null id means no match instead of a NullPointerException.
        if (messageId == null) {
            return false;
        }
        // Either alternative must close the whole id after a dot. "Reg.LicenseActivate" matches,
        // but "Reg.LicenseActivated" does not, because matches needs the full string to fit.
        return messageId.matches(PATTERN);
    }
    //</editor-fold>

}
