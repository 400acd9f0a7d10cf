/*
 * Logout returns nothing, so the shared, empty NO_OUTPUT instance serves as the result.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteCurrentUserCredentialOutput implements Output{


    private static final long serialVersionUID = 1L;
    public static final DeleteCurrentUserCredentialOutput NO_OUTPUT = new DeleteCurrentUserCredentialOutput();
}
