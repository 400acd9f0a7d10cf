/*
 * Matches events whose message mentions a BIOS ME capsule. The message must also carry a literal
 * tag, or the messageId must end in ComponentFwUpdate.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

import java.util.Locale;

public class BIOSMECapsuleSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return isMatchPattern(event.getMessageId(), event.getMessage());
    }
    //</editor-fold>

    //<editor-fold desc="Private Methods">
    private boolean isMatchPattern(String messageId, String message) {
        // A null id or message means no match, which keeps toLowerCase and matches from throwing.
        if (messageId == null || message == null) {
            return false;
        }
 
        // Both strings are lowercased under Locale.ENGLISH, so the phrase test ignores case and
        // does not depend on the default locale.
        boolean isMessageContainBiosMeCapsule = message.toLowerCase(Locale.ENGLISH).contains("BIOS ME capsule".toLowerCase(Locale.ENGLISH));

        return 
            (message.contains("[MEL-0270]") && isMessageContainBiosMeCapsule)
            || (messageId.matches(".+\\.(ComponentFwUpdate)") && isMessageContainBiosMeCapsule);
    }
    //</editor-fold>

}
