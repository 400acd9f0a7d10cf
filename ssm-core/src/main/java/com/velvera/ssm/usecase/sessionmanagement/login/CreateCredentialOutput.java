package com.velvera.ssm.usecase.sessionmanagement.login;

import com.velvera.ssm.domain.usecase.Output;

/**
 * The session token issued for the signed-in user, the name of the user's role, and whether the user is a local one.
 */
public class CreateCredentialOutput implements Output {

    private static final long serialVersionUID = 1L;

    private String token;
    private String role;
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
