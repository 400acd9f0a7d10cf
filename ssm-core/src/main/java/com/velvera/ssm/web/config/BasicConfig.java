/*
 * Main web security setup. It enables Spring Security and pre/post method authorization, builds
 * the authentication manager from three named providers, and hands the HTTP rules to
 * RestSpringHttpConfigurator along with the token filter and the JSON basic-auth entry point. This
 * chain has default order, so the authorization server chain declared with highest precedence is
 * matched before it.
 */
package com.velvera.ssm.web.config;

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
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * Configuration related to web security and authentication providers
 */
@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class BasicConfig extends WebSecurityConfigurerAdapter {

    /**
     * Several AuthenticationProvider beans exist, so each of these three fields is matched by
     * field name to a bean name ("inMemoryAuthenticationProvider", "ssmAuthCredentialProvider",
     * "ssmLdapAuthentication"); renaming a field breaks its injection.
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

    @Override
    @Bean(name = BeanIds.AUTHENTICATION_MANAGER)
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }

    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
        // The resulting provider manager tries providers in this order. The first provider that
        // returns an authentication wins, one that returns null passes the request to the next,
        // and reordering changes which source checks a login first.
        auth.authenticationProvider(inMemoryAuthenticationProvider)
                .authenticationProvider(ssmAuthCredentialProvider)
                .authenticationProvider(ssmLdapAuthentication);
    }

    @Override
    protected void configure(final HttpSecurity http) throws Exception {
        // A new configurator is created for each call and given the injected filter and entry
        // point, so all URL, filter and entry-point rules for this chain live in that class.
        new RestSpringHttpConfigurator(tokenAuthenticationFilter, jsonBasicAuthenticationEntryPoint).configure(http);
    } 
}
