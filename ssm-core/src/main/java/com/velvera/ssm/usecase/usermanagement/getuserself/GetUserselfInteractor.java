/*
 * Binds the own-record lookup use case to its input, output and failure types.
 */
package com.velvera.ssm.usecase.usermanagement.getuserself;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetUserselfInteractor extends
        UseCase<GetUserselfInteractorInput, GetUserselfInteractorOutput, GetUserselfException> {

}
