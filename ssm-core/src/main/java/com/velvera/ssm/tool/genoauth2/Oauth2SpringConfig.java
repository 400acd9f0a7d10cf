/*
 * Spring Java configuration for the OAuth2 token tool. It wires the credential-creation interactor
 * to a repository that is built over an OAuth2 credentials path provider.
 */
package com.velvera.ssm.tool.genoauth2;

import com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository;
import com.velvera.ssm.repository.oauth2.impl.OAuth2CredentialsPathProvider;
import com.velvera.ssm.repository.oauth2.impl.Oauth2ClientCredentialRepositoryImpl;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialInterator;
import com.velvera.ssm.usecase.oauth2.impl.CreateOauth2ClientCredentialInteratorImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Oauth2SpringConfig {
    @Bean
    public CreateOauth2ClientCredentialInterator createOauth2ClientCredentialInterator() {
        // Inside a @Configuration class, Spring intercepts this call, so the interactor receives
        // the container's repository bean rather than a second instance.
        return new CreateOauth2ClientCredentialInteratorImpl(
            oauth2ClientCredentialRepository());
    }
    @Bean
    public Oauth2ClientCredentialRepository oauth2ClientCredentialRepository() {
        return new Oauth2ClientCredentialRepositoryImpl(
            new OAuth2CredentialsPathProvider());
    }

}
