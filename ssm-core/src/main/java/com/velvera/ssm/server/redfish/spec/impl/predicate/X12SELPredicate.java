/*
 * Accepts events whose message ID is a 0x- or 0X-prefixed hex number of exactly six digits, the
 * X12 form; the four-digit X11 form fails.
 */
package com.velvera.ssm.server.redfish.spec.impl.predicate;

import com.velvera.ssm.externalevent.RedfishEventObject;

import java.util.function.Predicate;

// X11 sample : 0x0001 / X12 sample : 0x000001
public class X12SELPredicate implements Predicate<RedfishEventObject> {

    @Override
    public boolean test(RedfishEventObject event) {
        String messageId = event.getMessageId();
        if (messageId == null) {
            return false;
        }
        // The +? allows repeated prefixes such as 0x0x000001, and matches requires the full
        // string, so a seventh digit fails.
        return messageId.matches("^(0x|0X)+?[a-fA-F0-9]{6}");
    }

}
