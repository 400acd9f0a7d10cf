/*
 * Logout failure raised when no credential exists for the current user; as a
 * DeleteCurrentUserCredentialException subtype, it is caught wherever the general logout error is.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout;

public class CurrentCredentialNotFoundException extends DeleteCurrentUserCredentialException {

    private static final long serialVersionUID = 1L;

    public CurrentCredentialNotFoundException() {
        super();
    }

    public CurrentCredentialNotFoundException(String message) {
        super(message);
    }

    public CurrentCredentialNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
