/*
 * Static factory for session lifecycle events. Each method stamps the event with the current time.
 * The credential-based events also copy the username and account type, and reduce the credential's
 * roles to the one role RoleEnum reports as highest.
 */
package com.velvera.ssm.usecase.sessionmanagement;

import com.velvera.ssm.domain.session.events.SessionLoginFailedEvent;
import com.velvera.ssm.domain.session.events.SessionLoginSuccessEvent;
import com.velvera.ssm.domain.session.events.SessionLogoutEvent;
import com.velvera.ssm.domain.session.events.SessionTimeoutEvent;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;

public class UserSessionEventCreator {
    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private UserSessionEventCreator() {}

    public static SessionLoginSuccessEvent createSessionLoginEvent(Credential credential) {
        return new SessionLoginSuccessEvent(
                credential.getUsername(), credential.getAccountType(), RoleEnum.getHighestPermissionRole(credential.getRoles()), new Date());
    }

    /**
     * A failed login has no Credential yet, so only the attempted username and the failure cause
     * are recorded.
     */
    public static SessionLoginFailedEvent createSessionLoginFailedEvent(String username, SessionLoginFailedEvent.SessionLoginFailedEnum cause) {
        return new SessionLoginFailedEvent(username, cause, new Date());
    }

    public static SessionLogoutEvent createSessionLogoutEvent(Credential credential) {
        return new SessionLogoutEvent(
                credential.getUsername(), credential.getAccountType(), RoleEnum.getHighestPermissionRole(credential.getRoles()), new Date());
    }

    public static SessionTimeoutEvent createSessionTimeoutEvent(Credential credential) {
        return new SessionTimeoutEvent(
                credential.getUsername(), credential.getAccountType(), RoleEnum.getHighestPermissionRole(credential.getRoles()), new Date());
    }
}
