/*
 * Receives the user settings a client may change, mapped from capitalized JSON keys through
 * @JsonProperty. It matches CreateUserRestBean without Username and Password, so those two cannot
 * be changed through this shape. All values are strings and none is validated here, and any key
 * left out of the body leaves its field null. The class-level filter applies only when an instance
 * is serialized.
 */
package com.velvera.ssm.server.web.rest.user;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: update user, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UpdateUserRestBean {
    /**
     * RefreshInterval and RowsOfPerPage are text, and their meaning and range are left to the code
     * that reads them.
     */
    @JsonProperty("RefreshInterval")
    private String refreshInterval;

    @JsonProperty("RowsOfPerPage")
    private String rowsOfPerPage;

    @JsonProperty("Address")
    private String address;

    /**
     * Enabled is kept as a String, so a null here means the key was absent, unlike a primitive
     * boolean, which would default to false.
     */
    @JsonProperty("Enabled")
    private String enabled;

    @JsonProperty("PhoneNumber")
    private String phoneNumber;

    @JsonProperty("Role")
    private String role;

    /**
     * Timezone is free text, and no zone identifier check happens in this class.
     */
    @JsonProperty("Timezone")
    private String timezone;

    public String getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getRowsOfPerPage() {
        return rowsOfPerPage;
    }

    public void setRowsOfPerPage(String rowsOfPerPage) {
        this.rowsOfPerPage = rowsOfPerPage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
