/*
 * Builds the session-logout event handler around the credential repository and registers it on the
 * shared event bus as part of creating the bean.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.usecase.sessionmanagement.logout.handler.SessionLogoutEventHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CredentialSessionConfig {
    @Autowired
    private EventBus eventBus;

    @Autowired
    private ICredentialRepository credentialRepository;

    /**
     * Registration happens inside this method, so the handler receives events only once Spring has
     * instantiated this bean, and the registered handler is the same object the bean exposes.
     */
    @Bean(name = "sessionLougoutEventHandler")
    public SessionLogoutEventHandler sessionLougoutEventHandler() {
        SessionLogoutEventHandler handler = new SessionLogoutEventHandler(credentialRepository);
        eventBus.register(handler);
        return handler;
    }
}
