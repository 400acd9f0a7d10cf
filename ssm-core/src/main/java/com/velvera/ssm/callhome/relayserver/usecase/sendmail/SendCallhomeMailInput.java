package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

import com.velvera.ssm.domain.usecase.Input;

import java.io.File;

/**
 * A call-home event relayed by a client: who sent it, in which version, and the encoded attachment
 * holding the mail to send.
 */
public class SendCallhomeMailInput implements Input {

    private String eventSource;
    private String version;
    private String eventId;
    private File attachment;

    public String getEventSource() {
        return eventSource;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public File getAttachment() {
        return attachment;
    }

    public void setAttachment(File attachment) {
        this.attachment = attachment;
    }
}
