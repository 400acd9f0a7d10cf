/*
 * Mutable record of one logged action: who acted (user name, user type, role), what was acted on
 * (target type, id and name), where the request came from (host address, client IP), how it is
 * classified (category, event type, source) and its status, plus a free-form argument map. The
 * no-argument constructor leaves every field null, and each value is filled in through its setter.
 * Only getArgument replaces a missing value; every other getter returns its field as stored, null
 * included.
 */
package com.velvera.ssm.domain.actionlog;

import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class ActionLog {

    private Integer actionLogId;
    private String userName;
    /**
     * Stored and returned as the same mutable Date instance, so changing the Date after
     * setCreateTime also changes this record.
     */
    private Date createTime;
    private String targetName;
    private String hostAddress;
    private String clientIp;
    private String description;
    /**
     * May stay null inside the object; getArgument hides that from readers, but entries can only
     * be added by first passing a mutable map to setArgument.
     */
    private Map<String, Object> argument;
    private TargetTypeEnum targetType;
    private UserTypeEnum userType;
    private SourceTypeEnum eventSource;
    private RoleEnum role;
    /**
     * Kept separately from eventType; this class does not derive it from
     * EventTypeEnum.getCategoryType(), so callers must set both.
     */
    private CategoryTypeEnum category;
    private EventTypeEnum eventType;
    private StatusTypeEnum status;
    /**
     * Boxed, so it can be null; ActionLogConsts defines -1 as NO_TARGET_ID for records without a
     * target.
     */
    private Integer targetID;

    public ActionLog() {
    }

    public Integer getActionLogId() {
        return actionLogId;
    }

    public void setActionLogId(Integer actionLogId) {
        this.actionLogId = actionLogId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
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

    /**
     * An unset map comes back as Collections.emptyMap(), which is immutable, so callers can read
     * or iterate it without a null check but cannot put into it.
     */
    public Map<String, Object> getArgument() {
        if (argument == null) {
            return Collections.emptyMap();
        }

        return argument;
    }

    public void setArgument(Map<String, Object> argument) {
        this.argument = argument;
    }

    public TargetTypeEnum getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetTypeEnum targetType) {
        this.targetType = targetType;
    }

    public UserTypeEnum getUserType() {
        return userType;
    }

    public void setUserType(UserTypeEnum userType) {
        this.userType = userType;
    }

    public SourceTypeEnum getEventSource() {
        return eventSource;
    }

    public void setEventSource(SourceTypeEnum eventSource) {
        this.eventSource = eventSource;
    }

    public RoleEnum getRole() {
        return role;
    }

    public void setRole(RoleEnum role) {
        this.role = role;
    }

    public CategoryTypeEnum getCategory() {
        return category;
    }

    public void setCategory(CategoryTypeEnum category) {
        this.category = category;
    }

    public EventTypeEnum getEventType() {
        return eventType;
    }

    public void setEventType(EventTypeEnum eventType) {
        this.eventType = eventType;
    }

    public StatusTypeEnum getStatus() {
        return status;
    }

    public void setStatus(StatusTypeEnum status) {
        this.status = status;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

}
