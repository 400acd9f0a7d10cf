/*
 * Base checked exception of the password-update use case, built from a message, a cause, or both,
 * each passed straight to Exception.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserpassword;

public class UpdateUserPasswordException extends Exception {

    private static final long serialVersionUID = 1L;

    public UpdateUserPasswordException(String msg) {
        super(msg);
    }

    public UpdateUserPasswordException(Throwable e) {
        super(e);
    }

    public UpdateUserPasswordException(String message, Exception e) {
        super(message, e);
    }

}
