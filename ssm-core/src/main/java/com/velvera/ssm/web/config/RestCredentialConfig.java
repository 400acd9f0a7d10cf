/*
 * Creates the login and logout credential interactors from four autowired collaborators: the
 * qualified authentication manager, the credential repository, the current credential provider and
 * the event bus. The class has no @Configuration annotation. Its @Bean methods take effect because
 * Oauth2RestSpringConfig imports it, and in that lite mode calls between its bean methods would
 * not be routed through the container.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialInteractor;
import com.velvera.ssm.usecase.sessionmanagement.login.impl.CreateCredentialInteractorImpl;
import com.velvera.ssm.usecase.sessionmanagement.logout.DeleteCurrentUserCredentialInteractor;
import com.velvera.ssm.usecase.sessionmanagement.logout.impl.DeleteCurrentUserCredentialInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.AuthenticationManager;

public class RestCredentialConfig {

	@Autowired
	@Qualifier("authenticationManager")
	private AuthenticationManager authenticationManager;

	@Autowired
	private ICredentialRepository credentialRepository;

	@Autowired
	private CurrentCredentialProvider currentCredentialProvider;
	@Autowired
	private EventBus eventBus;

	/**
	 * The bean name is the method name, getCreateCredentialInteractor; only creation receives the
	 * authentication manager.
	 */
	@Bean
	public CreateCredentialInteractor getCreateCredentialInteractor() {
		return new CreateCredentialInteractorImpl(credentialRepository, authenticationManager, eventBus);
	}

	@Bean
	public DeleteCurrentUserCredentialInteractor getDeleteCredentialInteractor() {
		// Logout receives the current credential provider instead of the authentication manager.
		return new DeleteCurrentUserCredentialInteractorImpl(credentialRepository, currentCredentialProvider, eventBus);
	}
}
