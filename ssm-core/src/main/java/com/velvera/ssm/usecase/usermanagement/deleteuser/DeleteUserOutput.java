/*
 * Empty result for deletion; the private constructor leaves the shared NO_OUTPUT object as the
 * instance callers pass.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteUserOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static DeleteUserOutput NO_OUTPUT = new DeleteUserOutput();
    
    private DeleteUserOutput() {
    }
    
}
