/*
 * Holds one user's settings as a mutable bean that Jackson turns into a JSON object and back, one
 * key per field. The class names a Jackson filter id, so serializing it needs an ObjectMapper with
 * a filter provider that defines fieldsFilter. That filter decides which of the nine keys are
 * written.
 */
package com.velvera.ssm.server.web.rest.user;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of user, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UserRestBean {
    /**
     * Jackson pairs this field with getId and setId by the property name id, so the key Id applies
     * to reading and writing alike and no second id key appears.
     */
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Username")
    private String username;

    @JsonProperty("PhoneNumber")
    private String phoneNumber;

    @JsonProperty("Address")
    private String address;

    /**
     * A primitive int: when the key is missing, or is null under Jackson's default settings, the
     * value stays 0.
     */
    @JsonProperty("RefreshInterval")
    private int refreshInterval;

    @JsonProperty("NumPerPage")
    private int numPerPage;

    @JsonProperty("Timezone")
    private String timezone;

    @JsonProperty("Enabled")
    private String enabled;

    @JsonProperty("Role")
    private String role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
