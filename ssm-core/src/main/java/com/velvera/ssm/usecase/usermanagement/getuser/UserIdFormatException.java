/*
 * Thrown when the requested user ID is null or not an integer string.
 */
package com.velvera.ssm.usecase.usermanagement.getuser;

public class UserIdFormatException extends GetUserException {

    private static final long serialVersionUID = 1L;
    
    public UserIdFormatException() {
        super("UserID format is invalid.");
    }
}
