/*
 * Logout use case contract: takes no input, yields no output, and may throw
 * DeleteCurrentUserCredentialException.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteCurrentUserCredentialInteractor extends
        UseCase<DeleteCurrentUserCredentialInput, DeleteCurrentUserCredentialOutput, DeleteCurrentUserCredentialException> {

}
