/*
 * Matches an event only if its entire message ID is at least one character, a dot, then
 * PfrGoldenFwUpdated.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class UpdateGoldenSpecification implements RedfishEventSpecification {

    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return isMatchPattern(event.getMessageId());
    }

    @SuppressWarnings("squid:S3398")
    private boolean isMatchPattern(String messageId) {
        // A null message ID returns false instead of throwing from matches.
        if (messageId == null) {
            return false;
        }
        return messageId.matches(".+\\.(PfrGoldenFwUpdated)");
    }

}
