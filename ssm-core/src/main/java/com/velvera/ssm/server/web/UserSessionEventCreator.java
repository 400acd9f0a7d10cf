/*
 * Builds the session events for login, logout, timeout and failed login, stamping each with the
 * current time. Events built from a session carry the display name, the account type taken from
 * session data, and one role ranked from the session's roles. Logout and timeout events also carry
 * the session id.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.domain.session.events.SessionLoginFailedEvent;
import com.velvera.ssm.domain.session.events.SessionLoginSuccessEvent;
import com.velvera.ssm.domain.session.events.SessionLogoutEvent;
import com.velvera.ssm.domain.session.events.SessionTimeoutEvent;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.Date;

import org.apache.wicket.authroles.authorization.strategies.role.Roles;

public class UserSessionEventCreator {
	private UserSessionEventCreator() {/* hidden constructor */}


	public static SessionLoginSuccessEvent createSessionLoginEvent(SSMWebSession session) {
		final RoleEnum role = getUserRole(session);
		return new SessionLoginSuccessEvent(
			session.getUserDisplayName(),
			getAccountType(session.getData(WebSessionConsts.ACCOUNT_TYPE)),
			role,
			new Date()
		);
	}

	/**
	 * Here the account type is read before getUserRole runs, so it reflects only what an earlier
	 * getRoles call stored.
	 */
	public static SessionLogoutEvent createSessionLogoutEvent(SSMWebSession session) {
		return new SessionLogoutEvent(
			session.getUserDisplayName(),
			getAccountType(session.getData(WebSessionConsts.ACCOUNT_TYPE)),
			getUserRole(session),
			new Date(),
			session.getId()
		);
	}

	public static SessionTimeoutEvent createSessionTimeoutEvent(SSMWebSession session) {
		return new SessionTimeoutEvent(
			session.getUserDisplayName(),
			getAccountType(session.getData(WebSessionConsts.ACCOUNT_TYPE)),
			getUserRole(session),
			new Date(),
			session.getId()
		);
	}

	/**
	 * Takes just a name and a cause, so no session is needed.
	 */
	public static SessionLoginFailedEvent createSessionLoginFailedEvent(String username,  SessionLoginFailedEvent.SessionLoginFailedEnum cause) {
		return new SessionLoginFailedEvent(username, cause, new Date());
	}

	private static UserTypeEnum getAccountType(String accountTypeName) {
		// The name is null when getRoles has not stored an account type; the result then depends
		// on UserTypeEnum.toUserTypeEnum.
		return UserTypeEnum.toUserTypeEnum(accountTypeName);
	}

	/**
	 * Administrator ranks above Operator; anything else is USER. Arguments evaluate left to right,
	 * so the login event calls this before reading the account type, as getRoles is what stores it.
	 */
	private static RoleEnum getUserRole(SSMWebSession session) {
		final Roles roles = session.getRoles();
        if (roles.hasRole("Administrator"))
        	return RoleEnum.ADMINISTRATOR;
        if (roles.hasRole("Operator"))
        	return RoleEnum.OPERATOR;
        return RoleEnum.USER;
	}

}
