/*
 * Holds a read-only snapshot of a Redfish event's type, message, ID, severity, arguments and OEM
 * block, taken from a RedfishEvents.Event at construction. Only the raw message text is mutable,
 * set separately through setRawMessage.
 */
package com.velvera.ssm.externalevent;

public class RedfishEventObjectImpl implements RedfishEventObject {

    private String eventType;
    private String message;
    private String messageId;
    private String messageSeverity;
    /**
     * The constructor does not fill this field, so it stays null until setRawMessage is called.
     */
    private String rawMessage;
    private String[] messageArgs;
    private RedfishEvents.Oem     oem;

    public RedfishEventObjectImpl(RedfishEvents.Event e) {

        this.eventType      = e.getEventType();
        this.message        = e.getMessage();
        this.messageId      = e.getMessageId();
        this.oem            = e.getOem();
        this.messageSeverity = e.getMessageSeverity();
        this.messageArgs = e.getMessageArgs();
    }

    @Override
    public String getMessageId() {
        return this.messageId;
    }

    @Override
    public String getEventType() {
        return this.eventType;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public RedfishEvents.Oem getOem() {
        return this.oem;
    }

    @Override
    public String getRawMessage() {
        return this.rawMessage;
    }

    public void setRawMessage(String rawMsg) {
        this.rawMessage = rawMsg;
    }

    @Override
    public String getMessageSeverity() {
        return this.messageSeverity;
    }

    @Override
    public String[] getMessageArgs() {
        // Returns a copy so callers cannot change the stored argument array.
        return this.messageArgs.clone();
    }
}
