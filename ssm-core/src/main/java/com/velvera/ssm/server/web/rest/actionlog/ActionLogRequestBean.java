/*
 * Carries the criteria of an action log search as JSON with capitalized keys. It has no
 * @JsonFilter, so Jackson writes every property without consulting the "fieldsFilter" filter.
 * Nothing here checks that StartDate comes before EndDate or that the lists are non-empty, and
 * each field stays null when its key is absent.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the action log search: time range, user, categories, event types and targets, with capitalized JSON keys.
 */
public class ActionLogRequestBean {
    /**
     * Parsed by the ObjectMapper's date rules, so the accepted form, such as epoch milliseconds or
     * a date string, depends on how that mapper is configured.
     */
    @JsonProperty("StartDate")
    private Date startDate;

    @JsonProperty("EndDate")
    private Date endDate;

    @JsonProperty("User")
    private String user;

    @JsonProperty("Categories")
    private List<String> categories;

    @JsonProperty("EventTypes")
    private List<String> eventTypes;

    @JsonProperty("Targets")
    private List<String> targets;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<String> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }
}
