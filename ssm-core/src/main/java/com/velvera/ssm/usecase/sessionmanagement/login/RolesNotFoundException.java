/*
 * Raised when authentication succeeds but the user's authorities map to no RoleEnum value.
 */
package com.velvera.ssm.usecase.sessionmanagement.login;

public class RolesNotFoundException extends CreateCredentialException {

    public RolesNotFoundException(String message) {
        super(message);
    }

    public RolesNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
