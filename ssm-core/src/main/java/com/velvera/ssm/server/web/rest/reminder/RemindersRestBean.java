/*
 * Carries one reminder in both directions: ReminderController returns pages of it from the list
 * endpoint and binds the create request body to it. JSON names are capitalized through
 * @JsonProperty, and null fields are left out of the output. Because of the "fieldsFilter" filter
 * id, Jackson can serialize this type only when a filter with that id is registered.
 */
package com.velvera.ssm.server.web.rest.reminder;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Data transfer object to return reminder list data.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RemindersRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the server; createReminder does not read it from the request body.
     */
    @JsonProperty("ReminderID")
    private String reminderId;

    @JsonProperty("Severity")
    private String severity;

    /**
     * Default sort key of the reminder list; createReminder does not copy it from the request body
     * either.
     */
    @JsonProperty("ReminderTime")
    private Date reminderTime;

    @JsonProperty("ReminderType")
    private String reminderType;

    /**
     * Free-form nested data, serialized as a JSON object with arbitrary keys and copied as-is into
     * the create input.
     */
    @JsonProperty("ReminderData")
    private Map<String, Object> reminderData;

    @JsonProperty("TargetRole")
    private String targetRole;

    @JsonProperty("TargetUser")
    private String targetUser;

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public Date getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(Date reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public Map<String, Object> getReminderData() {
        return reminderData;
    }

    public void setReminderData(Map<String, Object> reminderData) {
        this.reminderData = reminderData;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetRole() {
        return targetRole;
    }

    public void setTargetRole(String targetRole) {
        this.targetRole = targetRole;
    }
}
