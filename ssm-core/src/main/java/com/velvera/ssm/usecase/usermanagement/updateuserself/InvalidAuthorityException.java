package com.velvera.ssm.usecase.usermanagement.updateuserself;

/**
 * Raised when a non-administrator asks to change their own role or enabled state.
 */
public class InvalidAuthorityException extends UpdateUserselfException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param message to be represent the exception
     */
    public InvalidAuthorityException(String message) {
        super(message);
    }

}
