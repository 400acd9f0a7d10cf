/*
 * Describes a session as JSON with keys Token, Role and LocalUser, filled through setters and
 * written by Jackson.
 */
package com.velvera.ssm.server.web.rest.session;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of session, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class SessionRestBean {
    @JsonProperty("Token")
    private String token;

    @JsonProperty("Role")
    private String role;

    /**
     * A primitive boolean that defaults to false. It is never null, so the non-null rule never
     * drops it, while a null Token or Role is left out.
     */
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
