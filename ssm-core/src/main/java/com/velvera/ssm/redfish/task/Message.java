/*
 * Maps one entry of a task's Messages array and ignores unknown properties. Absent properties stay
 * null, except messageArgs, which starts as an empty list.
 */
package com.velvera.ssm.redfish.task;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One Redfish message, as listed in a task's "Messages".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {
    @JsonProperty("MessageId")
    private String messageId;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("Severity")
    private String severity;

    @JsonProperty("Resolution")
    private String resolution;

    /**
     * An explicit JSON null replaces the empty list with null, and the getter returns it
     * unchanged.
     */
    @JsonProperty("MessageArgs")
    private List<String> messageArgs = new ArrayList<>();

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getSeverity() {
        return severity;
    }

    public String getResolution() {
        return resolution;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    @Override
    public String toString() {
        // Joins only id and text, e.g. "Base.1.0.Success: Done"; a null part prints as "null".
        return messageId + ": " + message;
    }
}
