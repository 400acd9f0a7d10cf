/*
 * Binds the generic use-case contract to this operation's own input, output and checked exception
 * types.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserselfpassword;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateUserSelfPasswordInteractor extends
        UseCase<UpdateUserSelfPasswordInput, UpdateUserSelfPasswordOutput, UpdateUserSelfPasswordException> {}
