/*
 * JPA entity for one row of callhome_eventlogs, keyed by a string event id. It holds host, address
 * and group of the source, a timestamp kept both as a Date and as a string, a handler stage,
 * several columns stored through JsonbToStringConverter but held here as Strings, and a search
 * column. Its notification logs load eagerly as a set of CallhomeNotificationLog rows sharing the
 * event id, with every operation cascaded and orphans removed, and the named entity graph
 * CallhomeEventLog also lists that set.
 */
package com.velvera.ssm.dao.persistent.po;

import com.velvera.ssm.repository.persistent.converter.JsonbToStringConverter;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "callhome_eventlogs")
@NamedEntityGraph(name = "CallhomeEventLog", attributeNodes = @NamedAttributeNode("notificationLogs"))
public class CallhomeEventLog {
    /**
     * String primary key; it is also the event_id value that each related notification log row
     * carries.
     */
    @Id
    @Column(name = "event_id")
    private String eventId;

    /**
     * Primitive, so a new event is not notified until setNotified(true); the accessors are named
     * isNotified and setNotified.
     */
    @Column(name = "is_notified")
    private boolean isNotified;

    @Column(name = "host_name")
    private String hostName;

    @Column(name = "ip_address")
    private String ipAddress;

    @Column(name = "group_name")
    private String groupName;

    @Column(name = "datetime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date datetime;
    
    /**
     * Stored independently of datetime; nothing in this class derives one from the other or keeps
     * them in step.
     */
    @Column(name = "datetime_str")
    private String datetimeStr;

    @Column(name = "handler_stage")
    private String handlerStage;

    /**
     * Like setup, device, triggerSettings and errors, kept as a String in Java and passed through
     * JsonbToStringConverter on each read and write; its content is not parsed here.
     */
    @Column(name = "toplevel_log")
    @Convert(converter = JsonbToStringConverter.class)
    private String toplevelLog;

    @Column(name = "setup")
    @Convert(converter = JsonbToStringConverter.class)
    private String setup;

    @Column(name = "device")
    @Convert(converter = JsonbToStringConverter.class)
    private String device;

    @Column(name = "trigger_settings")
    @Convert(converter = JsonbToStringConverter.class)
    private String triggerSettings;

    @Column(name = "errors")
    @Convert(converter = JsonbToStringConverter.class)
    private String errors;

    /**
     * Plain text column with no converter, unlike the converted columns above.
     */
    @Column(name = "eventlog_search")
    private String eventlogSearch;

    /**
     * The join column lives in the notification log table and is neither inserted nor updated from
     * here, so each child must set its own eventId; cascade ALL and orphanRemoval mean saving or
     * deleting the event saves or deletes its logs, and logs taken out of the set are deleted.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "event_id", insertable = false, updatable = false)
    Set<CallhomeNotificationLog> notificationLogs;


    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean isNotified) {
        this.isNotified = isNotified;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getDatetimeStr() {
        return datetimeStr;
    }

    public void setDatetimeStr(String datetimeStr) {
        this.datetimeStr = datetimeStr;
    }

    public String getHandlerStage() {
        return handlerStage;
    }

    public void setHandlerStage(String handlerStage) {
        this.handlerStage = handlerStage;
    }

    public String getToplevelLog() {
        return toplevelLog;
    }

    public void setToplevelLog(String toplevelLog) {
        this.toplevelLog = toplevelLog;
    }

    public String getSetup() {
        return setup;
    }

    public void setSetup(String setup) {
        this.setup = setup;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public Set<CallhomeNotificationLog> getNotificationLogs() {
        return notificationLogs;
    }

    /**
     * Keeps the first set instance the entity received and only swaps its contents afterwards, so
     * the collection tracked for orphan removal stays the same object and dropped logs are seen as
     * removed.
     */
    public void setNotificationLogs(Set<CallhomeNotificationLog> notificationLogs) {
        if (this.notificationLogs == null) {
            // First assignment, e.g. on a new entity: the given set becomes the field directly.
            this.notificationLogs = notificationLogs;
        } else {
            // Later calls empty the existing set before adding the new elements, so logs absent
            // from the argument become orphans.
            this.notificationLogs.clear();
            this.notificationLogs.addAll(notificationLogs);
        }
    }

    public String getTriggerSettings() {
        return triggerSettings;
    }

    public void setTriggerSettings(String triggerSettings) {
        this.triggerSettings = triggerSettings;
    }
    
    public String getEventlogSearch() {
		return eventlogSearch;
	}

	public void setEventlogSearch(String eventlogSearch) {
		this.eventlogSearch = eventlogSearch;
	}

}
