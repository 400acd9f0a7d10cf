/*
 * Logs out the current user by removing their credential from the repository and announcing the
 * logout on the event bus. execute gets the current credential from the provider and uses its
 * token as the repository key. It deletes only when a lookup by that token finds an entry, then
 * posts a logout event built from the same credential. If the lookup finds nothing, it throws
 * CurrentCredentialNotFoundException and neither deletes nor posts. The input and output arguments
 * are not read.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout.impl;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.usecase.sessionmanagement.UserSessionEventCreator;
import com.velvera.ssm.usecase.sessionmanagement.logout.CurrentCredentialNotFoundException;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialException;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialInput;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialInteractor;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialOutput;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

/**
 * The implementation of {@link DeleteCurrentUserCredentialInteractor}.
 */
public class DeleteCurrentUserCredentialInteractorImpl implements DeleteCurrentUserCredentialInteractor {
    /**
     * Delegating the credential deletion.
     */
    private final ICredentialRepository credentialRepository;
    private final CurrentCredentialProvider currentCredentialProvider;
    private final EventBus eventBus;

    public DeleteCurrentUserCredentialInteractorImpl(ICredentialRepository credentialRepository,
            CurrentCredentialProvider currentCredentialProvider, EventBus eventBus) {
        this.credentialRepository = credentialRepository;
        this.currentCredentialProvider = currentCredentialProvider;
        this.eventBus = eventBus;
    }

    @Override
    public void execute(DeleteCurrentUserCredentialInput input, DeleteCurrentUserCredentialOutput output) throws DeleteCurrentUserCredentialException {
        Credential credential = this.currentCredentialProvider.getCurrentCredential();
        String token = credential.getToken();
        // The lookup before the delete turns a token unknown to the repository into an exception
        // rather than a silent no-op delete.
        if (this.credentialRepository.get(token) != null) {
            this.credentialRepository.delete(token);
            // The event is posted only after the delete has returned, so a failing delete
            // announces no logout.
            this.fireActionLogoutEvent(credential);
        } else {
            throw new CurrentCredentialNotFoundException();
        }
    }

    private void fireActionLogoutEvent(Credential credential) {
        this.eventBus.post(UserSessionEventCreator.createSessionLogoutEvent(credential));
    }

}
