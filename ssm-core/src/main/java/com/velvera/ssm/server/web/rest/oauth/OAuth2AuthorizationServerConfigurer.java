package com.velvera.ssm.server.web.rest.oauth;

import org.springframework.security.config.annotation.AbstractConfiguredSecurityBuilder;
import org.springframework.security.config.annotation.web.HttpSecurityBuilder;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * The SSM authorization server setup applied to an HttpSecurity: it applies the OAuth 2.0
 * authorization server configurer of Spring Authorization Server (token, authorization and JWK
 * set endpoints, with the repository, JWK source and provider settings found as beans) and exposes
 * the matcher of those endpoints, so the security chain can be limited to them.
 *
 * @param <B> the HttpSecurity builder
 */
public class OAuth2AuthorizationServerConfigurer<B extends HttpSecurityBuilder<B>>
        extends AbstractHttpConfigurer<OAuth2AuthorizationServerConfigurer<B>, B> {

    private final org.springframework.security.config.annotation.web.configurers.oauth2.server.authorization.OAuth2AuthorizationServerConfigurer<B> delegate =
            new org.springframework.security.config.annotation.web.configurers.oauth2.server.authorization.OAuth2AuthorizationServerConfigurer<>();

    /** Matches the requests of the authorization server endpoints (known once the chain is built). */
    public RequestMatcher getEndpointsMatcher() {
        return request -> delegate.getEndpointsMatcher().matches(request);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(B builder) throws Exception {
        // added while the builder initializes, so it is initialized and configured with it
        ((AbstractConfiguredSecurityBuilder<DefaultSecurityFilterChain, B>) builder).apply(delegate);
    }
}
