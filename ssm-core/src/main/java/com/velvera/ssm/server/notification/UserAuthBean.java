package com.velvera.ssm.server.notification;

/**
 * User name and password an HTTP notification client signs in with.
 */
public class UserAuthBean {

    private String username;
    private String password;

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
