/*
 * Logout needs no parameters, so callers pass the shared, empty NO_INPUT instance.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout;

import com.velvera.ssm.domain.usecase.Input;

public class DeleteCurrentUserCredentialInput implements Input{

    private static final long serialVersionUID = 1L;
    
    public static final DeleteCurrentUserCredentialInput NO_INPUT = new DeleteCurrentUserCredentialInput();
}
