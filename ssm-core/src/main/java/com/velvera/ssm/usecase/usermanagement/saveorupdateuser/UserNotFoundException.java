/*
 * Save-or-update failure subtype built from a caller-supplied message alone.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

public class UserNotFoundException extends SaveOrUpdateUserException {

    private static final long serialVersionUID = 1L;

    public UserNotFoundException(String message) {
        super(message);
    }
}
