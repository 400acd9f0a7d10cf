/*
 * Login page that shows the session timeout message when no credentials are posted.
 */
package com.velvera.ssm.server.web.login;

public class SessionExpiredLoginPage extends LoginPage {

	private static final long serialVersionUID = 1L;

	public SessionExpiredLoginPage() {
		super("session.timeout");
	}
}
