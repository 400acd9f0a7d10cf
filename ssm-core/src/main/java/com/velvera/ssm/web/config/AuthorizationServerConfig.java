/*
 * Sets up the OAuth2 authorization server. It adds a highest-precedence security chain limited to
 * the server's own endpoints, a client repository backed by stored client credentials, an
 * in-memory RSA key source for signing, and provider settings naming the issuer and endpoint
 * paths. The issuer string is built from the local network IP, the configured port and the context
 * path. It is cached in a field and shared by the client repository and the provider settings.
 * With proxyBeanMethods=false, calls between bean methods are plain Java calls, so the field cache
 * is what stops repeated jwkIssuer() calls from rebuilding the address.
 */
package com.velvera.ssm.web.config;

import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository;
import com.velvera.ssm.repository.oauth2.impl.OAuth2CredentialsPathProvider;
import com.velvera.ssm.repository.oauth2.impl.Oauth2ClientCredentialRepositoryImpl;
import com.velvera.ssm.server.web.rest.oauth.Jwks;
import com.velvera.ssm.server.web.rest.oauth.OAuth2AuthorizationServerConfigurer;
import com.velvera.ssm.server.web.rest.oauth.RegisteredClientRepositoryImpl;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.config.ProviderSettings;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Configuration related to Authorization Server
 */
@Configuration(proxyBeanMethods = false)
public class AuthorizationServerConfig {
    @Autowired
    private SSMWebConfig ssmWebConfig;

    /**
     * These paths are relative to the server; providerSettings() hands all three to the
     * authorization server so its endpoint matcher and published metadata use them.
     */
    public static final String AUTH_SERVER_PROVIDER_SETTING_AUTHORIZATION_ENDPOINT =   "/api/oauth/authorization";
    public static final String AUTH_SERVER_PROVIDER_SETTING_TOKEN_ENDPOINT =           "/api/oauth/token";
    public static final String AUTH_SERVER_PROVIDER_SETTING_JWKSET_ENDPOINT =          "/api/oauth/jwkSet";

    /**
     * Holds the computed issuer; it stays null until jwkIssuer() first runs and is reused after
     * that.
     */
    private String jwkIssueStr;

    /**
     * Highest precedence puts this chain ahead of other adapter chains such as BasicConfig's.
     * Requests to the authorization endpoints are therefore matched here first and never reach the
     * general REST rules.
     */
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @Configuration
    public static class AuthorizationServerConfigAdapter extends WebSecurityConfigurerAdapter {
        @Override
        protected void configure(HttpSecurity http) throws Exception {
            applyDefaultSecurity(http);

        }

        private void applyDefaultSecurity(HttpSecurity http) throws Exception {
            OAuth2AuthorizationServerConfigurer<HttpSecurity> authorizationServerConfigurer =
                    new OAuth2AuthorizationServerConfigurer<>();
            // The same matcher is used three times below, for the chain scope, the authentication
            // rule and the CSRF exemption, so all three cover exactly the authorization server's
            // endpoints.
            RequestMatcher endpointsMatcher = authorizationServerConfigurer
                    .getEndpointsMatcher();

            // Stateless sessions mean no HTTP session is created for these requests.
            // requestMatcher limits this chain to the endpoints, every matched request must be
            // authenticated, and CSRF checks are switched off for those same endpoints before the
            // configurer is applied.
            http
                    .sessionManagement(c -> c.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                    .requestMatcher(endpointsMatcher)
                    .authorizeRequests(authorizeRequests ->
                            authorizeRequests.anyRequest().authenticated()
                    )
                    .csrf(csrf -> csrf.ignoringRequestMatchers(endpointsMatcher))
                    .apply(authorizationServerConfigurer);
        }
    }

    @Bean
    public com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository oauth2ClientCredentialRepository() {
        // The credentials path provider is built inline, so this repository's storage location
        // comes from that provider alone.
        return new Oauth2ClientCredentialRepositoryImpl(new OAuth2CredentialsPathProvider());
    }

    @Bean
    public RegisteredClientRepository registeredClientRepository(com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository oauth2ClientCredentialRepository,
            org.springframework.security.crypto.password.PasswordEncoder passwordEncoder) {
        // the authorization server matches client secrets with the context's password encoder
        return new RegisteredClientRepositoryImpl(oauth2ClientCredentialRepository, jwkIssuer(), passwordEncoder);
    }

    /**
     * To configure an OAuth authorization server, only one instance of JWKSource<SecurityContext> bean needs to be declared.
     */
    @Bean
    public JWKSource<SecurityContext> jwkSource() {
        // The key pair is generated in memory each time this bean is created; a restart of the
        // context produces a different key and key set.
        RSAKey rsaKey = Jwks.generateRsa();
        JWKSet jwkSet = new JWKSet(rsaKey);
        // The source ignores the security context and lets the selector's criteria pick from the
        // single-key set.
        return (jwkSelector, securityContext) -> jwkSelector.select(jwkSet);
    }

    @Bean(name = "jwkIssuer")
    public String jwkIssuer() {
        if (jwkIssueStr == null) {
            jwkIssueStr = getAuthServerBaseUri() + ssmWebConfig.getPort() + ssmWebConfig.getContextPath();
        }
        return jwkIssueStr;
    }

    @Bean
    public ProviderSettings providerSettings() {
        // The issuer set here is the same cached string passed to the client repository, so both
        // sides of the server name one issuer.
        return new ProviderSettings()
                //Set the URL identifying the provider
                .issuer(jwkIssuer())
                .authorizationEndpoint(AUTH_SERVER_PROVIDER_SETTING_AUTHORIZATION_ENDPOINT)
                .tokenEndpoint(AUTH_SERVER_PROVIDER_SETTING_TOKEN_ENDPOINT)
                .jwkSetEndpoint(AUTH_SERVER_PROVIDER_SETTING_JWKSET_ENDPOINT);
    }

    private static String getAuthServerBaseUri() {
        final Logger logger = LoggerFactory.getLogger(AuthorizationServerConfig.class);
        // Fallback base used when the network IP lookup throws IOException; the error is logged
        // with its message only and startup continues.
        String authServerBaseUri = "http://localhost:";
        try {
            // The local address passes through NetUtils.escapeIpv6Address before being placed in
            // the URI, where an IPv6 literal cannot appear bare.
            authServerBaseUri = "http://" + NetUtils.escapeIpv6Address(NetUtils.getLocalNetworkIp()) + ":";
        } catch (IOException e) {
            logger.error("Can not load local network IP:{}", e.getMessage());
        }
        return authServerBaseUri;
    }
}
