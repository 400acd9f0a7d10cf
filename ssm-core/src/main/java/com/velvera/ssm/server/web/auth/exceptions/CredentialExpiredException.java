package com.velvera.ssm.server.web.auth.exceptions;

/**
 * <p>
 * CredentialExpiredException is an exception which occurs when credential is expired.
 * 
 */
public class CredentialExpiredException extends TemporaryCredentialRequestException {
	private static final long serialVersionUID = 1L;

	public CredentialExpiredException(String msg) {
		super(msg);
	}
}
