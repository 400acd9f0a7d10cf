/*
 * Cleans up derived credentials when a session ends. The Guava @Subscribe methods treat logout and
 * timeout events alike: each deletes every derived credential whose parent token equals the
 * event's session ID.
 */
package com.velvera.ssm.usecase.sessionmanagement.logout.handler;

import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.domain.session.events.SessionLogoutEvent;
import com.velvera.ssm.domain.session.events.SessionTimeoutEvent;
import com.velvera.ssm.repository.ICredentialRepository;

public class SessionLogoutEventHandler {
    private ICredentialRepository credentialRepository;

    public SessionLogoutEventHandler(ICredentialRepository credentialRepository) {
        this.credentialRepository = credentialRepository;
    }

    @Subscribe
    public void receiveLogout(SessionLogoutEvent sessionLogoutEvent) {
        deleteCredentialBySessionID(sessionLogoutEvent.getSessionID());
    }

    @Subscribe
    public void receiveTimeout(SessionTimeoutEvent sessionTimeoutEvent) {
        deleteCredentialBySessionID(sessionTimeoutEvent.getSessionID());
    }

    /**
     * Scans all derived credentials in the repository, so the cost grows with their total count; a
     * session with no derived credentials deletes nothing.
     */
    private void deleteCredentialBySessionID(String sessionID) {
        credentialRepository.getDerivedCredentails().forEach(credential -> {
            if (credential.getParentToken().equals(sessionID)) {
                credentialRepository.delete(credential.getToken());
            }
        });
    }
}
