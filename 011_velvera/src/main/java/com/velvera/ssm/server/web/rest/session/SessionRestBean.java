package com.velvera.ssm.server.web.rest.session;


import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class SessionRestBean {
    @JsonProperty("Token")
    private String token;

    @JsonProperty("Role")
    private String role;

    @JsonProperty("LocalUser")
    private boolean localUser;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    public void setLocalUser(boolean localUser) {
        this.localUser = localUser;
    }
}
