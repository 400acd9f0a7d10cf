/*
 * Save-or-update failure subtype that only passes a caller-supplied message to its parent.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

public class DefaultPasswordException extends SaveOrUpdateUserException {

    private static final long serialVersionUID = 1L;

    public DefaultPasswordException(String message) {
        super(message);
    }
}
