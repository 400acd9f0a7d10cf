/*
 * JPA entity for one row of callhome_notificationlogs, identified by the pair of event id and
 * level through the id class CallhomeNotificationLogId. Several columns are stored through
 * JsonbToStringConverter but handled here as Strings, alongside a datetime and an int portal
 * status. A CallhomeEventLog gathers these rows by event_id into its notificationLogs set.
 */
package com.velvera.ssm.dao.persistent.po;

import com.velvera.ssm.repository.persistent.converter.JsonbToStringConverter;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_notificationlogs")
@IdClass(CallhomeNotificationLogId.class)
public class CallhomeNotificationLog {
    /**
     * First half of the composite key; its name and type must match the eventId field in
     * CallhomeNotificationLogId for the id class mapping to hold.
     */
    @Id
    @Column(name = "event_id")
    private String eventId;

    /**
     * Second half of the key, matching level in CallhomeNotificationLogId; the same event can hold
     * one row per level value.
     */
    @Id
    @Column(name = "level")
    private int level;

    /**
     * This and the other converted columns are passed through JsonbToStringConverter on each read
     * and write; their content is not parsed here.
     */
    @Column(name = "problem_items")
    @Convert(converter = JsonbToStringConverter.class)
    private String problemItems;

    @Column(name = "recover_items")
    @Convert(converter = JsonbToStringConverter.class)
    private String recoverItems;

    @Column(name = "errors")
    @Convert(converter = JsonbToStringConverter.class)
    private String errors;

    /**
     * The column name is spelled addtional_items, and the accessors follow that spelling.
     */
    @Column(name = "addtional_items")
    @Convert(converter = JsonbToStringConverter.class)
    private String addtionalItems;

    @Column(name = "recipients")
    @Convert(converter = JsonbToStringConverter.class)
    private String recipients;

    /**
     * Maps to the datetime column with no converter on this side.
     */
    @Column(name = "datetime")
    private Date datetime;

    @Column(name = "service_portal_message")
    @Convert(converter = JsonbToStringConverter.class)
    private String servicePortalMessage;

    /**
     * Primitive int, so a new log holds status 0 until setServicePortalStatus is called.
     */
    @Column(name = "service_portal_status")
    private int servicePortalStatus;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getProblemItems() {
        return problemItems;
    }

    public void setProblemItems(String problemItems) {
        this.problemItems = problemItems;
    }

    public String getRecoverItems() {
        return recoverItems;
    }

    public void setRecoverItems(String recoverItems) {
        this.recoverItems = recoverItems;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getAddtionalItems() {
        return addtionalItems;
    }

    public void setAddtionalItems(String addtionalItems) {
        this.addtionalItems = addtionalItems;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getServicePortalMessage() {
        return servicePortalMessage;
    }

    public void setServicePortalMessage(String servicePortalMessage) {
        this.servicePortalMessage = servicePortalMessage;
    }

    public int getServicePortalStatus() {
        return servicePortalStatus;
    }

    public void setServicePortalStatus(int servicePortalStatus) {
        this.servicePortalStatus = servicePortalStatus;
    }
}
