/*
 * Matches events whose messageId ends in a dotted PfrBackupFwRestored segment and whose message
 * contains "BMC".
 */
package com.velvera.ssm.server.redfish.spec.impl;

import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

public class RecoverBMCFromBackupSpecification implements RedfishEventSpecification {

    //<editor-fold desc="Public Methods">
    @Override
    public boolean isSatisfiedBy(RedfishEventObject event) {
        return isMatchPattern(event.getMessageId(), event.getMessage());
    }
    //</editor-fold>

    //<editor-fold desc="Private Methods">
    private boolean isMatchPattern(String messageId, String message) {
        // Either field being null means no match, which keeps matches and contains from throwing.
        if (messageId == null || message == null) {
            return false;
        }
        // The id must fit the pattern in full, and "BMC" is a case-sensitive substring test, so
        // "bmc" alone fails.
        return messageId.matches(".+\\.(PfrBackupFwRestored)") && message.contains("BMC");
    }
    //</editor-fold>

}
