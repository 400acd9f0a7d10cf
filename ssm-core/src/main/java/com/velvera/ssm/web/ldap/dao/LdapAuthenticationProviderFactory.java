/*
 * Builds Spring Security authentication providers from an ILDAPConfig. A config of type AD gets an
 * ActiveDirectoryLdapAuthenticationProvider, and any other type gets a bind-based
 * LdapAuthenticationProvider with a filter user search and a group authorities populator. When the
 * lookup method is DNS, create and createForTesting instead return a proxy. The proxy resolves
 * service records for the domain on every authenticate call and builds a provider per record
 * through this factory's private builders. The testing paths swap in test authenticator and
 * provider classes, and the trust manager given at construction is passed to every context source
 * and AD provider built here.
 */
package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuper;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.ServiceRecord;

import java.util.Collections;
import java.util.List;

import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.ldap.authentication.AbstractLdapAuthenticationProvider;
import org.springframework.security.ldap.authentication.BindAuthenticator;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.ldap.search.FilterBasedLdapUserSearch;
import org.springframework.security.ldap.userdetails.DefaultLdapAuthoritiesPopulator;

public class LdapAuthenticationProviderFactory implements ILdapAuthenticationProviderFactory
{
    private KeyStoresTrustManager trustManager;
    /**
     * Used only by the DNS proxies returned from create and createForTesting.
     */
    private DirectoryServiceDnsLookuper directoryServiceDnsLookuper;

    public LdapAuthenticationProviderFactory(KeyStoresTrustManager trustManager, DirectoryServiceDnsLookuper directoryServiceDnsLookuper)
    {
        this.trustManager = trustManager;
        this.directoryServiceDnsLookuper = directoryServiceDnsLookuper;
    }

    /**
     * Defers the choice of host to login time: the domain of ldapConfig is resolved to service
     * records on each authenticate call, so the provider does not need rebuilding when the records
     * change.
     */
    public static class LdapAuthenticationDnsLookupProxyProvider implements AuthenticationProvider
    {
        private final ILDAPConfig ldapConfig;
        /**
         * Picks the testing or production builder for every record; fixed at construction.
         */
        private final boolean isTestingMode;
        private final DirectoryServiceDnsLookuper directoryServiceDnsLookuper;
        private final LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory;

        public LdapAuthenticationDnsLookupProxyProvider(ILDAPConfig ldapConfig, LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory,
                                                        DirectoryServiceDnsLookuper directoryServiceDnsLookuper, boolean testing)
        {
            this.ldapConfig = ldapConfig;
            this.ldapAuthenticationProviderFactory = ldapAuthenticationProviderFactory;
            this.directoryServiceDnsLookuper = directoryServiceDnsLookuper;
            this.isTestingMode = testing;
        }

        @Override
        public Authentication authenticate(Authentication authentication) throws AuthenticationException
        {
            List<ServiceRecord> records = Collections.emptyList();
            // Created before the lookup so that it can gather the cause of each failure, from the
            // lookup or from any record, and be thrown as one exception.
            DnsLookuperAuthenticationException dnsLookuperAuthenticationException = new DnsLookuperAuthenticationException();
            try
            {
                records = directoryServiceDnsLookuper.lookup(ldapConfig.getDomain());
            }
            catch(DirectoryServiceDnsLookuperException e)
            {
                // A failed lookup ends authentication at once, with no host tried.
                dnsLookuperAuthenticationException.addExceptions(e);
                throw dnsLookuperAuthenticationException;
            }

            // Records are tried in the order lookup returns them, and the first provider that
            // returns decides the result. For example, with records A then B, a connection failure
            // on A is recorded and B's result is returned. An empty list skips the loop and throws
            // the exception with nothing added.
            for(ServiceRecord record : records)
            {
                // Host and port are set on the object clone() returns, not on ldapConfig itself,
                // which getConfig still returns.
                ILDAPConfig ildapConfig = ldapConfig.clone();
                ildapConfig.setHost(record.getTarget());
                ildapConfig.setPort(record.getPort());
                try
                {
                    AuthenticationProvider authProvider = createInternal(ildapConfig, isTestingMode);
                    return authProvider.authenticate(authentication);
                }
                catch(RuntimeException e)
                {
                    dnsLookuperAuthenticationException.addExceptions(e);
                }
            }
            // not found or error occurred
            throw dnsLookuperAuthenticationException;
        }

        @Override
        public boolean supports(Class<?> authentication)
        {
            // Accepts UsernamePasswordAuthenticationToken and its subclasses only.
            return (UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication));
        }

        /**
         * Delegates to the outer factory's private builders, which choose AD or LDAP from the type
         * of aConfig.
         */
        private AuthenticationProvider createInternal(ILDAPConfig aConfig, boolean testing)
        {
            if(testing)
                return ldapAuthenticationProviderFactory.createForTestingInteral(aConfig);
            else
                return ldapAuthenticationProviderFactory.createInternal(aConfig);
        }

        public ILDAPConfig getConfig()
        {
            return ldapConfig;
        }
    }

    /**
     * Production path: the AD type gets the AD provider, and any other type, null included, gets
     * the LDAP one.
     */
    private AuthenticationProvider createInternal(ILDAPConfig aConfig)
    {
        if (aConfig.getType() == ILDAPConfig.LDAPType.AD)
            return createADProvider(aConfig, false);
        else // default type is LDAP
            return createLDAPProvider(aConfig, false);
    }

    private AuthenticationProvider createForTestingInteral(ILDAPConfig aConfig)
    {
        if (aConfig.getType() == ILDAPConfig.LDAPType.AD)
            return createADProvider(aConfig, true);
        else // default type is LDAP
            return createLDAPProvider(aConfig, true);
    }

    @Override
    public AuthenticationProvider create(ILDAPConfig aConfig)
    {
        // The DNS method returns a proxy with no host resolved yet; any other method, null
        // included, builds a provider directly from aConfig.
        if(aConfig.getLookupMethod() == LookupMethod.DNS )
            return new LdapAuthenticationDnsLookupProxyProvider(aConfig, this, directoryServiceDnsLookuper, false);
        return createInternal(aConfig);
    }

    @Override
    public AuthenticationProvider createForTesting(ILDAPConfig aConfig)
    {
        if(aConfig.getLookupMethod() == LookupMethod.DNS )
            return new LdapAuthenticationDnsLookupProxyProvider(aConfig, this, directoryServiceDnsLookuper, true);
        return createForTestingInteral(aConfig);
    }

    /**
     * The user search, authenticator and authorities populator all query through one context
     * source, so its manager credentials, timeouts and TLS settings apply to each of them.
     */
    private AbstractLdapAuthenticationProvider createLDAPProvider(ILDAPConfig aConfig, boolean testing)
    {
        LDAPConfig config = (LDAPConfig)aConfig.cast();
        LdapContextSource contextSource = LdapContextSourceFactory.create(aConfig, trustManager);
        FilterBasedLdapUserSearch userSearch = new FilterBasedLdapUserSearch(config.getUserSearchBase(), config.getUserSearchFilter(),
                contextSource);
        // In testing mode LdapTestAuthenticator finds users by search; otherwise
        // SSMLdapAuthenticator is used. Both are rooted at the base DN.
        BindAuthenticator authenticator = (testing) ? new LdapTestAuthenticator(contextSource, config.getBaseDn()) :
                new SSMLdapAuthenticator(contextSource, config.getBaseDn());
        authenticator.setUserSearch(userSearch);
        // Group names are kept as read, with no upper-casing and no ROLE_ prefix, and groups are
        // searched at any depth below the group search base.
        DefaultLdapAuthoritiesPopulator authoritiesPopulator = new DefaultLdapAuthoritiesPopulator(contextSource, config.getGroupSearchBase());
        authoritiesPopulator.setGroupSearchFilter(config.getGroupSearchFilter());
        authoritiesPopulator.setConvertToUpperCase(false);
        authoritiesPopulator.setRolePrefix("");
        authoritiesPopulator.setSearchSubtree(true);
        LdapAuthenticationProvider provider = (testing) ? new TestLdapAuthenticationProvider(authenticator, authoritiesPopulator) :
                new LdapAuthenticationProvider(authenticator, authoritiesPopulator);
        // UsernameNotFoundException is passed on instead of being turned into
        // BadCredentialsException, so a missing user can be told apart from a wrong password.
        provider.setHideUserNotFoundExceptions(false);
        return provider;
    }

    private ActiveDirectoryLdapAuthenticationProvider createADProvider(ILDAPConfig aConfig, boolean testing)
    {
        // cast() is expected to yield an ADConfig here, because only AD types are routed to this
        // method.
        ADConfig adConifg = (ADConfig) aConfig.cast();
        return (testing) ? new TestActiveDirectoryLdapAuthenticationProvider(adConifg, trustManager) :
                new ActiveDirectoryLdapAuthenticationProvider(adConifg, trustManager);
    }
}
