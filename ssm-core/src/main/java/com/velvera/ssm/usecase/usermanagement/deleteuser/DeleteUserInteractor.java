/*
 * Binds the delete-user use case to its input, output and failure types.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteUserInteractor extends
        UseCase<DeleteUserInput, DeleteUserOutput, DeleteUserException> {

}
