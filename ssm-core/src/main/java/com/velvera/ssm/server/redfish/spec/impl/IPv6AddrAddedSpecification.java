/*
 * Matches events whose messageId ends in a dotted Ipv6AddrAdded segment.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class IPv6AddrAddedSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Private Static Final Fields">
    private static final String PATTERN = ".+\\.(Ipv6AddrAdded)";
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
        // The whole id must fit the pattern, case-sensitively. "Reg.1.Ipv6AddrAdded" matches;
        // "Ipv6AddrAdded" alone lacks the leading characters and dot, and fails.
        return messageId.matches(PATTERN);
    }
    //</editor-fold>

}
