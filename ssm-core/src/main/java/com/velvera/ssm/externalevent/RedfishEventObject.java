package com.velvera.ssm.externalevent;

/**
 * One event record of a Redfish event a host posted.
 */
public interface RedfishEventObject {
    String getMessageId();

    String getEventType();

    String getMessage();

    RedfishEvents.Oem getOem();

    /**
     * The whole body the record came in.
     */
    String getRawMessage();

    String getMessageSeverity();

    String[] getMessageArgs();
}
