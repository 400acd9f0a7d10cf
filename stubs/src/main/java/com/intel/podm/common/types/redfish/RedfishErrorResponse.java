/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types.redfish;

import java.util.List;

/**
 * The body of a Redfish error reply: {"error": {"code", "message", "@Message.ExtendedInfo": [...]}}.
 */
public interface RedfishErrorResponse {
    Error getError();

    interface Error {
        String getCode();

        String getMessage();

        List<ExtendedInfo> getExtendedInfo();

        interface ExtendedInfo {
            String getMessageId();

            String getMessage();

            String getSeverity();

            String getResolution();

            List<String> getRelatedProperties();
        }
    }
}
