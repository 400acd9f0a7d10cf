/*
 * Message templates for login failures; the %s receives the username through String.format.
 */
package com.velvera.ssm.usecase.sessionmanagement.login;

public class CreateCredentialInteractorConst {
    public static final String ROLES_NOT_FOUND = "User %s has no permissions.";
    private CreateCredentialInteractorConst() {}
}
