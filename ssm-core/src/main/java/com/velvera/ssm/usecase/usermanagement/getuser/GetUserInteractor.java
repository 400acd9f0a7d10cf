/*
 * Binds the get-user use case to its input, output and failure types.
 */
package com.velvera.ssm.usecase.usermanagement.getuser;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetUserInteractor extends
        UseCase<GetUserInput, GetUserOutput, GetUserException> {

}
