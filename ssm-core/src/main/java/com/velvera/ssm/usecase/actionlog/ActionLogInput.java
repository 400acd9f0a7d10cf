/*
 * Carries the fields of one action log entry as a mutable bean, the input type of the save action
 * log use case; every field is set and read through plain accessors with no validation, defaults
 * or copying, so each stays null until set.
 */
package com.velvera.ssm.usecase.actionlog;

import com.velvera.ssm.domain.actionlog.CategoryTypeEnum;
import com.velvera.ssm.domain.actionlog.EventTypeEnum;
import com.velvera.ssm.domain.actionlog.SourceTypeEnum;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;
import java.util.Map;

/**
 * Input for saving action log.
 */
public class ActionLogInput implements Input {
    /**
     * Empty, not null, in login-failure entries, where the attempted name is placed in the
     * description instead.
     */
    private String userName;
    /**
     * Held as the given Date reference, so later changes to that Date show through here.
     */
    private Date createTime;
    private String targetName;
    private String hostAddress;
    /**
     * Set to an empty string for session timeouts, which are recorded as system-sourced rather
     * than coming from a client.
     */
    private String clientIp;
    /**
     * Free text built by the caller, for example a user name followed by a fixed message.
     */
    private String description;
    /**
     * The map itself is stored and returned, not copied; null when no arguments are set.
     */
    private Map<String, Object> argument;
    private TargetTypeEnum targetType;
    /**
     * Left null by the login-failure handler, which sets no user type.
     */
    private UserTypeEnum userType;
    private SourceTypeEnum eventSource;
    /**
     * Also left null for failed logins, since that handler sets no role.
     */
    private RoleEnum role;
    private CategoryTypeEnum category;
    private EventTypeEnum eventType;
    private StatusTypeEnum status;
    /**
     * Boxed, so it can stay null; the session handlers set it to -1.
     */
    private Integer targetID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getArgument() {
        return argument;
    }

    public TargetTypeEnum getTargetType() {
        return targetType;
    }

    public UserTypeEnum getUserType() {
        return userType;
    }

    public SourceTypeEnum getEventSource() {
        return eventSource;
    }

    public RoleEnum getRole() {
        return role;
    }

    public CategoryTypeEnum getCategory() {
        return category;
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public StatusTypeEnum getStatus() {
        return status;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setArgument(Map<String, Object> argument) {
        this.argument = argument;
    }

    public void setTargetType(TargetTypeEnum targetType) {
        this.targetType = targetType;
    }

    public void setUserType(UserTypeEnum userType) {
        this.userType = userType;
    }

    public void setEventSource(SourceTypeEnum eventSource) {
        this.eventSource = eventSource;
    }

    public void setRole(RoleEnum role) {
        this.role = role;
    }

    public void setCategory(CategoryTypeEnum category) {
        this.category = category;
    }

    public void setEventType(EventTypeEnum eventType) {
        this.eventType = eventType;
    }

    public void setStatus(StatusTypeEnum status) {
        this.status = status;
    }

    public Integer getTargetID() {
        return this.targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }
}
