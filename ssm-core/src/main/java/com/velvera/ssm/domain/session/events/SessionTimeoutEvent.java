/*
 * Records a session timeout with the user name, account type, role, time and an optional session
 * ID, held in final fields and read back through getters. It has the same shape as the logout
 * event: two constructors, with and without a session ID, and no argument checks.
 */
package com.velvera.ssm.domain.session.events;

import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;

public class SessionTimeoutEvent {
    private final String user;

    private final UserTypeEnum accountType;

    private final RoleEnum role;

    private final Date time;

    /**
     * Null when the four-argument constructor was used, so callers of getSessionID must allow for
     * a missing value.
     */
    private final String sessionID;

    public SessionTimeoutEvent(String user,
                               UserTypeEnum accountType,
                               RoleEnum role,
                               Date time,
                               String sessionID) {
        this.user = user;
        this.accountType = accountType;
        this.role = role;
        this.time = time;
        this.sessionID = sessionID;
    }

    /**
     * Leaves sessionID null for callers that have no session to name.
     */
    public SessionTimeoutEvent(String user,
                               UserTypeEnum accountType,
                               RoleEnum role,
                               Date time) {
        this.user = user;
        this.accountType = accountType;
        this.role = role;
        this.time = time;
        this.sessionID = null;
    }

    public String getUser() { return user; }

    public UserTypeEnum getAccountType() {
        return accountType;
    }

    public RoleEnum getRole() {
        return role;
    }

    public Date getTime() {
        return time;
    }

    public String getSessionID() {
        return sessionID;
    }
}
