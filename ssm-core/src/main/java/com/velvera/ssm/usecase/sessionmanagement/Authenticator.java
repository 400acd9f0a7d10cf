/*
 * Resolves a session token to its stored Credential by handing it to the credential repository's
 * get method.
 */
package com.velvera.ssm.usecase.sessionmanagement;

import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;

public class Authenticator {
    private final ICredentialRepository credentialRepository;

    public Authenticator(ICredentialRepository credentialRepository) {
        this.credentialRepository = credentialRepository;
    }

    public Credential authenticate(String token) {
        return getCredentialAndRefreshExpireTime(token);
    }

    /**
     * Returns whatever the repository yields for the token, with no checks of its own.
     */
    private Credential getCredentialAndRefreshExpireTime(String token) {
        return this.credentialRepository.get(token);
    }
}
