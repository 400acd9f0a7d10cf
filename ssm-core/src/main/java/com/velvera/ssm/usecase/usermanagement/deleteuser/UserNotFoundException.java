/*
 * Thrown when a well-formed user ID matches no stored user record during deletion.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

public class UserNotFoundException extends DeleteUserException {

    private static final long serialVersionUID = 1L;
    
    public UserNotFoundException() {
        super("Resource not found (Unknown UserID).");
    }
}
