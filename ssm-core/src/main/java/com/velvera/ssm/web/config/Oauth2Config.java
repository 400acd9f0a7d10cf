/*
 * Configures Spring Security for the REST API so that a request can authenticate through the
 * shared REST rules or with a JWT bearer token. The shared rules, token filter and JSON entry
 * point come from RestSpringHttpConfigurator, and bearer-token handling is chained on afterwards.
 * The exposed authentication manager tries the three injected providers in the order they were
 * added. Tokens are verified by the jwtDecoder bean, which uses the key source of the
 * authorization server.
 */
package com.velvera.ssm.web.config;

import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.SecurityContext;
import com.velvera.ssm.server.web.rest.JsonBasicAuthenticationEntryPoint;
import com.velvera.ssm.server.web.rest.filter.TokenAuthenticationFilter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.BeanIds;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.OAuth2AuthorizationServerConfiguration;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationConverter;
import org.springframework.security.oauth2.server.resource.authentication.JwtGrantedAuthoritiesConverter;

/**
 * Web security of the REST API when OAuth2 is on: the same rules and authentication providers as
 * BasicConfig, and besides them bearer tokens (JWTs signed by this server's authorization server)
 * are accepted; their scopes become authorities without prefix, so a client token carries
 * "OAUTH2_USER".
 */
@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class Oauth2Config extends WebSecurityConfigurerAdapter {

    /**
     * Several AuthenticationProvider beans exist, so Spring picks each of these three by matching
     * the field name to a bean name; renaming a field changes which bean is injected.
     */
    @Autowired
    private AuthenticationProvider inMemoryAuthenticationProvider;

    @Autowired
    private AuthenticationProvider ssmAuthCredentialProvider;

    @Autowired
    private AuthenticationProvider ssmLdapAuthentication;

    @Autowired
    private TokenAuthenticationFilter tokenAuthenticationFilter;

    @Autowired
    private JsonBasicAuthenticationEntryPoint jsonBasicAuthenticationEntryPoint;

    /**
     * Publishing the manager under the standard bean id lets other beans inject the same manager,
     * with these providers.
     */
    @Override
    @Bean(name = BeanIds.AUTHENTICATION_MANAGER)
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }

    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
        // The manager tries the providers in this order: in-memory accounts first, then the
        // credential provider, then LDAP.
        auth.authenticationProvider(inMemoryAuthenticationProvider)
                .authenticationProvider(ssmAuthCredentialProvider)
                .authenticationProvider(ssmLdapAuthentication);
    }

    @Override
    protected void configure(final HttpSecurity http) throws Exception {
        // The resource server reuses the JSON entry point, so a rejected bearer token gets the
        // same error response as a failed basic login.
        new RestSpringHttpConfigurator(tokenAuthenticationFilter, jsonBasicAuthenticationEntryPoint).configure(http)
                .oauth2ResourceServer(resourceServer -> resourceServer
                        .authenticationEntryPoint(jsonBasicAuthenticationEntryPoint)
                        .jwt(jwt -> jwt.jwtAuthenticationConverter(jwtAuthenticationConverter())));
    }

    /** Decodes the bearer tokens with the keys of the authorization server. */
    @Bean
    public JwtDecoder jwtDecoder(JWKSource<SecurityContext> jwkSource) {
        // The decoder checks token signatures against the same JWK source the authorization server
        // signs with.
        return OAuth2AuthorizationServerConfiguration.jwtDecoder(jwkSource);
    }

    private static JwtAuthenticationConverter jwtAuthenticationConverter() {
        JwtGrantedAuthoritiesConverter authoritiesConverter = new JwtGrantedAuthoritiesConverter();
        // The default prefix is "SCOPE_"; with an empty prefix, a scope claim of "read write"
        // gives the authorities "read" and "write".
        authoritiesConverter.setAuthorityPrefix("");
        JwtAuthenticationConverter converter = new JwtAuthenticationConverter();
        converter.setJwtGrantedAuthoritiesConverter(authoritiesConverter);
        return converter;
    }
}
