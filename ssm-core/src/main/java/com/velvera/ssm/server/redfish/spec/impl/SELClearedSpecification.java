/*
 * Matches events whose messageId ends in a dotted SelCleared segment.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class SELClearedSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Private Static Final Fields">
    private static final String PATTERN = ".+\\.(SelCleared)";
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
        // The whole id must fit, case-sensitively. "Reg.1.SelCleared" matches, while "SelCleared"
        // without a preceding dot fails.
        return messageId.matches(PATTERN);
    }
    //</editor-fold>

}
