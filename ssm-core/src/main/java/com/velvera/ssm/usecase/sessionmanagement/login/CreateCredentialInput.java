package com.velvera.ssm.usecase.sessionmanagement.login;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The user name and password to sign in with; the password is not serialized.
 */
public class CreateCredentialInput implements Input {

    private static final long serialVersionUID = 1L;

    private String username;
    private transient String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
