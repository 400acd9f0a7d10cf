/*
 * Thrown when the user ID to delete is null or does not parse as an integer.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

public class UserIdFormatException extends DeleteUserException {

    private static final long serialVersionUID = 1L;
    
    public UserIdFormatException() {
        super("UserID format is invalid.");
    }
}
