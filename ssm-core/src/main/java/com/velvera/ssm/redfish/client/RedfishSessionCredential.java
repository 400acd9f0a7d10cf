package com.velvera.ssm.redfish.client;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A Redfish session opened for one account: its id (for deleting it) and its X-Auth-Token.
 */
public class RedfishSessionCredential {
    private final String sessionId;
    @JsonIgnore
    private final String token;
    private final String account;
    @JsonIgnore
    private final String password;

    public RedfishSessionCredential(String sessionId, String token, String account, String password) {
        this.sessionId = sessionId;
        this.token = token;
        this.account = account;
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Whether this session was opened with these credentials.
     */
    public boolean isOpenedWith(String anAccount, String aPassword) {
        return java.util.Objects.equals(account, anAccount) && java.util.Objects.equals(password, aPassword);
    }

    @Override
    public String toString() {
        return "RedfishSessionCredential[sessionId=" + sessionId + ", account=" + account + "]";
    }
}
