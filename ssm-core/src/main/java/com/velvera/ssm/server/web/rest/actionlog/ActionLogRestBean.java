/*
 * Represents one action log entry for JSON output: who acted (user, role, user type, client IP),
 * on what target, in which category and event type, when, and with what status and description.
 * Category and event type each come as an Integer code plus a name, and the target as an ID, a
 * type code and a name. The bean does not keep these pairs consistent, so the code that fills it
 * must set both halves. Keys are capitalized and written through the "fieldsFilter" Jackson
 * filter.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of action log, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ActionLogRestBean {
    /**
     * A String, unlike the Integer ID of ActionLogTargetRestBean, so the two kinds of ID need
     * conversion before they can be compared.
     */
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Status")
    private String status;

    /**
     * Written according to the ObjectMapper's date settings; Jackson's default is epoch
     * milliseconds.
     */
    @JsonProperty("Time")
    private Date time;

    @JsonProperty("User")
    private String user;

    @JsonProperty("Role")
    private String role;

    @JsonProperty("UserType")
    private String userType;

    /**
     * Integer rather than int, so an entry without a target can hold null instead of 0.
     */
    @JsonProperty("TargetID")
    private Integer targetID;

    @JsonProperty("TargetType")
    private Integer targetType;

    @JsonProperty("Target")
    private String target;

    /**
     * A numeric code whose readable form is kept separately in CategoryName; changing one without
     * the other leaves them out of step.
     */
    @JsonProperty("Category")
    private Integer category;

    @JsonProperty("CategoryName")
    private String categoryName;

    @JsonProperty("EventType")
    private Integer eventType;

    @JsonProperty("EventTypeName")
    private String eventTypeName;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("ClientIp")
    private String clientIp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
