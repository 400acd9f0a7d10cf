package com.velvera.ssm.usecase.sessionmanagement.login;

/**
 * The user name and password were refused. A subtype of CreateCredentialException, so catching the
 * base also covers this.
 */
public class UnauthorizedException extends CreateCredentialException {

    private static final long serialVersionUID = 1L;

    public UnauthorizedException(String message) {
        super(message);
    }

    public UnauthorizedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
