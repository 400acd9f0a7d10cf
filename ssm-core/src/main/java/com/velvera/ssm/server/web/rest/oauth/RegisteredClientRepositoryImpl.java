package com.velvera.ssm.server.web.rest.oauth;

import com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository;
import com.velvera.ssm.repository.oauth2.impl.Oauth2ClientCredentialException;
import com.velvera.ssm.usecase.oauth2.Oauth2ClientCredential;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.ClientAuthenticationMethod;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;

/**
 * The OAuth2 clients of the REST API are the client credentials kept by the
 * {@link Oauth2ClientCredentialRepository}: each key is a client (id and client id) with its
 * secret, allowed the client-credentials grant with the scope that REST access requires.
 */
public class RegisteredClientRepositoryImpl implements RegisteredClientRepository {
    private static final Logger logger = LoggerFactory.getLogger(RegisteredClientRepositoryImpl.class);

    /** The scope (and, without prefix, the authority) REST API clients get. */
    public static final String SCOPE_OAUTH2_USER = "OAUTH2_USER";

    private final Oauth2ClientCredentialRepository credentialRepository;

    private final String issuer;

    /** The encoder the client authentication matches secrets with; the repository keeps them plain. */
    private final PasswordEncoder passwordEncoder;

    public RegisteredClientRepositoryImpl(Oauth2ClientCredentialRepository aCredentialRepository, String aIssuer,
            PasswordEncoder aPasswordEncoder) {
        this.credentialRepository = aCredentialRepository;
        this.issuer = aIssuer;
        this.passwordEncoder = aPasswordEncoder;
    }

    /** The issuer URL of the tokens issued to these clients. */
    public String getIssuer() {
        return issuer;
    }

    @Override
    public void save(RegisteredClient registeredClient) {
        try {
            credentialRepository.saveOauth2ClientCredential(
                    new Oauth2ClientCredential(registeredClient.getClientId(), registeredClient.getClientSecret()));
        } catch (Oauth2ClientCredentialException e) {
            throw new IllegalStateException("Cannot save OAuth2 client " + registeredClient.getClientId(), e);
        }
    }

    @Override
    public RegisteredClient findById(String id) {
        return findByClientId(id);
    }

    @Override
    public RegisteredClient findByClientId(String clientId) {
        if (clientId == null) {
            return null;
        }
        Map<String, Oauth2ClientCredential> credentials = credentialRepository.findAll();
        Oauth2ClientCredential credential = credentials == null ? null : credentials.get(clientId);
        if (credential == null) {
            logger.debug("Unknown OAuth2 client {} (issuer {})", clientId, issuer);
            return null;
        }
        return RegisteredClient.withId(credential.getKey())
                .clientId(credential.getKey())
                .clientSecret(passwordEncoder.encode(credential.getSecret()))
                .clientAuthenticationMethod(ClientAuthenticationMethod.BASIC)
                .clientAuthenticationMethod(ClientAuthenticationMethod.POST)
                .authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS)
                .scope(SCOPE_OAUTH2_USER)
                .build();
    }
}
