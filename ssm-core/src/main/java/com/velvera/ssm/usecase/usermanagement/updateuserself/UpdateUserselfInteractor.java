/*
 * Use-case contract for a user updating their own profile.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserself;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateUserselfInteractor
        extends UseCase<UpdateUserselfInput, UpdateUserselfOutput, UpdateUserselfException> {

}
