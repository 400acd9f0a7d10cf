/*
 * Empty result of the password-update use case; the private constructor means callers use the
 * shared NO_OUTPUT instance.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserpassword;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateUserPasswordInteractorOutput implements Output {

    private static final long serialVersionUID = 1L;
    public static final UpdateUserPasswordInteractorOutput NO_OUTPUT =
            new UpdateUserPasswordInteractorOutput();
    private UpdateUserPasswordInteractorOutput() {
    }

}
