/*
 * Signals a rejected password in the password-update use case, carrying only a message.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserpassword;

public class InvalidPasswordException extends UpdateUserPasswordException {

    private static final long serialVersionUID = 1L;

    public InvalidPasswordException(String message) {
        super(message);
    }

}
