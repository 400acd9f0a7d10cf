/*
 * Describes a user account as JSON with capitalized keys: several text fields and the time the
 * account was last checked. Values go in through the setters; under the JsonMapper, null values
 * are left out and LastCheck is written as ISO 8601 UTC text.
 */
package com.velvera.ssm.server.web.rest.systeminfo.account;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of account, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class AccountRestBean {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Caption")
    private String caption;

    @JsonProperty("Description")
    private String description;

    /**
     * A string, not a boolean, so it is written as whatever text was set, in quotes, rather than
     * as true or false.
     */
    @JsonProperty("Disabled")
    private String disabled;

    @JsonProperty("Domain")
    private String domain;

    @JsonProperty("FullName")
    private String fullName;

    /**
     * A Date is mutable, and this bean stores and returns the same object it was given, so a
     * caller that changes that Date also changes the value this bean writes.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
