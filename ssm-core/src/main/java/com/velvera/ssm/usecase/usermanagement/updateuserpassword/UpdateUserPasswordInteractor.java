/*
 * Binds the generic UseCase contract to the password-update input, output and exception types.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserpassword;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateUserPasswordInteractor
        extends
        UseCase<UpdateUserPasswordInteractorInput, UpdateUserPasswordInteractorOutput, UpdateUserPasswordException> {

}
