package com.velvera.ssm.server.web.auth.exceptions;

/**
 * <p>
 * AuthenticateFailedException is an exception which occurs when authentication failed(such as invalid username and password).
 * 
 */
public class AuthenticateFailedException extends TemporaryCredentialRequestException {
	private static final long serialVersionUID = 1L;

	public AuthenticateFailedException(String msg) {
		super(msg);
	}
}
