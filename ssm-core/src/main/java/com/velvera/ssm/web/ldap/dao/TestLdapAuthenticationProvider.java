package com.velvera.ssm.web.ldap.dao;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.ldap.authentication.LdapAuthenticator;
import org.springframework.security.ldap.userdetails.LdapAuthoritiesPopulator;

/**
 * LDAP provider used to check whether the LDAP parameters of a configuration work: its
 * authenticator (a test authenticator) only looks the user up with the manager account, so the
 * caller's password is not needed and a fixed placeholder is passed on instead.
 */
public class TestLdapAuthenticationProvider extends LdapAuthenticationProvider {

    public TestLdapAuthenticationProvider(LdapAuthenticator authenticator, LdapAuthoritiesPopulator authoritiesPopulator) {
        super(authenticator, authoritiesPopulator);
    }

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        return super.authenticate(new UsernamePasswordAuthenticationToken(authentication.getPrincipal(), "testing"));
    }
}
