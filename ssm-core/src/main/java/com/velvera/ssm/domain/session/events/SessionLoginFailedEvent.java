package com.velvera.ssm.domain.session.events;

import java.util.Date;

/**
 * Event raised when a login fails. The user, cause and time are set once in the constructor and
 * are read only through getters.
 */
public class SessionLoginFailedEvent {

    private final String user;

    private final SessionLoginFailedEnum cause;

    private final Date time;

    public SessionLoginFailedEvent(String user, SessionLoginFailedEnum cause, Date time) {
        this.user = user;
        this.cause = cause;
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public SessionLoginFailedEnum getCause() {
        return cause;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Reason a login failed. UNKNOWN covers any failure that is not one of the other two.
     */
    public enum SessionLoginFailedEnum {
        /** means bad credential. */
        BAD_CREDENTIAL,
        /** not enough permission to create session. ex: domain user is not login role.**/
        NO_PERMISSION,
        /** Unknown error. */
        UNKNOWN
    }
}
