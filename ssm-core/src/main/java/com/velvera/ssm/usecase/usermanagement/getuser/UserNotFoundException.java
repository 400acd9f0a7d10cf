/*
 * Thrown when a parsed user ID matches no record in the user DAO lookup.
 */
package com.velvera.ssm.usecase.usermanagement.getuser;

public class UserNotFoundException extends GetUserException {

    private static final long serialVersionUID = 1L;
    
    public UserNotFoundException() {
        super("Resource not found (Unknown UserID).");
    }
}
