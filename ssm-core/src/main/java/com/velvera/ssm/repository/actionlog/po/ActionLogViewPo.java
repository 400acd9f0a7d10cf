/*
 * Maps rows of action_logs_view onto fields by field access. The columns are those of ActionLogPo,
 * with the same names and Java types, plus latest_target_name, so values read here carry the same
 * encodings as the stored entries.
 */
package com.velvera.ssm.repository.actionlog.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view row of one action-log entry, with the target's current name beside the name it
 * had when the entry was written.
 */
@Entity
@Table(name = "action_logs_view")
public class ActionLogViewPo {

    @Id
    @Column(name = "id")
    private Integer id;

    /**
     * An object type, so a NULL time in the view loads as null.
     */
    @Column(name = "create_time")
    private Date createTime;

    /**
     * Boxed, so a NULL in the view loads as null instead of failing as it would for a primitive
     * int.
     */
    @Column(name = "target_id")
    private Integer targetId;

    /**
     * An enum index, like the other Integer codes that follow; decoding it needs the same enum
     * order that was in force when the entry was written.
     */
    @Column(name = "target_type")
    private Integer targetType;

    @Column(name = "user_type")
    private Integer userType;

    @Column(name = "event_source")
    private Integer eventSource;

    @Column(name = "role")
    private Integer role;

    @Column(name = "category")
    private Integer category;

    @Column(name = "event_type")
    private Integer eventType;

    @Column(name = "status")
    private Integer status;

    @Column(name = "username")
    private String username;

    /**
     * The name recorded when the entry was written; comparing it with latestTargetName shows
     * whether the target has been renamed since.
     */
    @Column(name = "target_name")
    private String targetName;

    /**
     * The target's current name as the view resolves it; only this class has this column, and
     * ActionLogPo has no counterpart.
     */
    @Column(name = "latest_target_name")
    private String latestTargetName;

    @Column(name = "host_address")
    private String hostAddress;

    @Column(name = "client_ip")
    private String clientIp;

    @Column(name = "description")
    private String description;

    /**
     * JSON text as stored; nothing here parses it.
     */
    @Column(name = "argument")
    private String argument;

    /**
     * JPA needs this no-argument constructor to create instances from view rows.
     */
    public ActionLogViewPo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getEventSource() {
        return eventSource;
    }

    public void setEventSource(Integer eventSource) {
        this.eventSource = eventSource;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getLatestTargetName() {
        return latestTargetName;
    }

    public void setLatestTargetName(String latestTargetName) {
        this.latestTargetName = latestTargetName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }
}
