/*
 * Login use case contract: consumes credential input, fills the output, and may throw
 * CreateCredentialException.
 */
package com.velvera.ssm.usecase.sessionmanagement.login;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateCredentialInteractor
        extends UseCase<CreateCredentialInput, CreateCredentialOutput, CreateCredentialException> {

}
