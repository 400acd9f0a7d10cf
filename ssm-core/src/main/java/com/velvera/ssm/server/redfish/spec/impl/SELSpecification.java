/*
 * Matches events whose messageId either ends in a dotted IPMISensorEvent segment or is a prefixed
 * hex code.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class SELSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return isMatchPattern(event.getMessageId());
    }
    //</editor-fold>

    //<editor-fold desc="Private Methods">
    private boolean isMatchPattern(String messageId) {
        if (messageId == null) {
            return false;
        }
        // The second pattern needs one or more 0x or 0X prefixes followed by exactly six hex
        // digits. "0x1A2B3C" matches, but "1A2B3C" and "0x1A2B3C4" do not.
        return messageId.matches(".+\\.(IPMISensorEvent)") || messageId.matches("^(0x|0X)+?[a-fA-F0-9]{6}");
    }
    //</editor-fold>

}
