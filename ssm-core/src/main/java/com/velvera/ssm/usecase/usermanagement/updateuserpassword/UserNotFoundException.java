/*
 * Password-update failure for an unknown user, built from either a message or an underlying cause.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserpassword;

public class UserNotFoundException extends UpdateUserPasswordException {

    private static final long serialVersionUID = 1L;

    public UserNotFoundException(Throwable throwable) {
        super(throwable);
    }
    
    public UserNotFoundException(String message) {
        super(message);
    }
}
