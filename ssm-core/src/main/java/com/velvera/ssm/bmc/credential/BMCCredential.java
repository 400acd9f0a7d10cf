package com.velvera.ssm.bmc.credential;

/**
 * A BMC user name and password, as handed out by an IBMCCredentialProvider.
 */
public class BMCCredential {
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
