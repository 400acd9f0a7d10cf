/*
 * Builds a Spring Security AuthenticationProvider from an LDAP config, with a separate method for
 * testing.
 */
package com.velvera.ssm.web.ldap.dao;

import org.springframework.security.authentication.AuthenticationProvider;

public interface ILdapAuthenticationProviderFactory {
    AuthenticationProvider create(ILDAPConfig aConfig);
    AuthenticationProvider createForTesting(ILDAPConfig aConfig);
}
