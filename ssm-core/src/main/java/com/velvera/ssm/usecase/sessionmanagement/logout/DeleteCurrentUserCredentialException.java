/*
 * Checked base exception for the logout use case, with constructors for no message, a message, or
 * a message plus the underlying cause.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout;

public class DeleteCurrentUserCredentialException extends Exception {

    private static final long serialVersionUID = 1L;

    public DeleteCurrentUserCredentialException() {
        super();
    }

    public DeleteCurrentUserCredentialException(String message) {
        super(message);
    }

    public DeleteCurrentUserCredentialException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
