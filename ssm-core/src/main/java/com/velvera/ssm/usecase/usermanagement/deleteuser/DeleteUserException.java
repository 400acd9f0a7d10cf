/*
 * Checked base failure for user deletion, which the delete-specific errors extend and unexpected
 * failures are wrapped in.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

public class DeleteUserException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public DeleteUserException() {
        super();
    }

    public DeleteUserException(Throwable throwable) {
        // Reuses the cause's message as this exception's own message.
        super(throwable.getMessage(), throwable);
    }

    public DeleteUserException(String message) {
        super(message);
    }
}
