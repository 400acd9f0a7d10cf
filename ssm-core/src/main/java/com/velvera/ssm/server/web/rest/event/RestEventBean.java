/*
 * Represents one system event for REST output, renaming its fields to the client-facing keys
 * EventOID, TargetOID, Type, Severity, Message and Time. Message and Time are the keys the event
 * controller's query translation handles specially: filtering by Message is refused, and Time
 * values are parsed as UTC date-times.
 */
package com.velvera.ssm.server.web.rest.event;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonFilter("fieldsFilter")
public class RestEventBean {
    @JsonProperty("EventOID")
    private Integer eventId;

    @JsonProperty("TargetOID")
    private Integer targetId;

    /**
     * Type and Severity are primitives, so an unset value serializes as 0 rather than being left
     * out.
     */
    @JsonProperty("Type")
    private int eventType;

    @JsonProperty("Severity")
    private int severity;

    @JsonProperty("Message")
    private String info;

    @JsonProperty("Time")
    private Date eventTime;

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer aEventID) {
        this.eventId = aEventID;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer aTargetID) {
        this.targetId = aTargetID;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int aType) {
        this.eventType = aType;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int aSeverity) {
        this.severity = aSeverity;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String aMessage) {
        this.info = aMessage;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date aTime) {
        this.eventTime = aTime;
    }

}
