/*
 * Binds the save-or-update user use case to its input, output and failure types.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SaveOrUpdateUserInteractor extends UseCase<SaveOrUpdateUserInput, SaveOrUpdateUserOutput, SaveOrUpdateUserException> {

}
