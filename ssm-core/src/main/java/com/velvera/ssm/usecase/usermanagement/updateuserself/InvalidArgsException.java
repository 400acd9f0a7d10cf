package com.velvera.ssm.usecase.usermanagement.updateuserself;

/**
 * Bad input for an update-self request, rethrown from the shared user-management validation error.
 */
public class InvalidArgsException extends UpdateUserselfException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param message to be represent the exception
     */
    public InvalidArgsException(String message) {
        super(message);
    }

}
