/*
 * Matches events whose whole message ID is some prefix, a dot, then ComponentIpmiFwUpdate.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class UpdateBMCSpecification implements RedfishEventSpecification {

    /**
     * String.matches needs the entire ID to match, so 'X.ComponentIpmiFwUpdate' passes but
     * 'X.ComponentIpmiFwUpdate.1' fails.
     */
    private static final String PATTERN = ".+\\.(ComponentIpmiFwUpdate)";

    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return isMatchPattern(event.getMessageId());
    }

    @SuppressWarnings("squid:S3398")
    private boolean isMatchPattern(String messageId) {
        // A null ID counts as no match.
        if (messageId == null) {
            return false;
        }
        return messageId.matches(PATTERN);
    }

}
