/*
 * Builds a Spring LDAP context source from an ILDAPConfig for the providers and searches in this
 * package. The URL and manager credentials are set for every type. AD configs take a base DN
 * derived from the domain, while LDAP configs take anonymous read-only access and an optional base
 * DN. Common settings and timeouts are then applied and the source is initialised, and StartTLS is
 * attached when the secure type is TLS, using the given trust manager or a default socket factory.
 */
package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.net.ssl.CustomizedSSLSocketFactory;
import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;
import com.velvera.ssm.common.net.ssl.NoopHostNameVerifier;
import com.velvera.ssm.exception.UnhandledException;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.support.DefaultTlsDirContextAuthenticationStrategy;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.security.ldap.DefaultSpringSecurityContextSource;
import org.springframework.util.StringUtils;

/**
 * Factory class for creating Spring Ldap Context Source
 */
public final class LdapContextSourceFactory
{
    private static Logger logger = LoggerFactory.getLogger(LdapContextSourceFactory.class);

    private LdapContextSourceFactory()
    {

    }

    /**
     * Without a trust manager, TLS configs use CustomizedSSLSocketFactory.getDefault().
     */
    public static LdapContextSource create(ILDAPConfig aConfig)
    {
        return create(aConfig, null);
    }

    public static LdapContextSource create(ILDAPConfig aConfig, KeyStoresTrustManager aTrustManager)
    {
        DefaultSpringSecurityContextSource contextSource = new SSMLdapContextSource(aConfig.getURL());
        contextSource.setUserDn(aConfig.getManagerDn());
        contextSource.setPassword(aConfig.getManagerPassword());
        // Only the AD and LDAP types get a base DN here; other types are left without one.
        if ( aConfig.getType() == ILDAPConfig.LDAPType.AD)
        {
            ADConfig cfg = (ADConfig) aConfig.cast();
            contextSource.setBase(rootDnFromDomain(cfg.getDomain()));
        }
        if (aConfig.getType() == ILDAPConfig.LDAPType.LDAP)
        {
            LDAPConfig cfg = (LDAPConfig) aConfig.cast();
            contextSource.setAnonymousReadOnly(cfg.isAnonymousAccess());
            // A null base DN leaves the base at the context source's default.
            if (cfg.getBaseDn() != null)
                contextSource.setBase(cfg.getBaseDn());
        }
        setupCommonAttributes(contextSource, aConfig);
        // TLS is attached after setupCommonAttributes has run afterPropertiesSet; any other secure
        // type keeps the default authentication strategy.
        if ( aConfig.getSecureType() == ILDAPConfig.SecureType.TLS)
            setupTLS(aConfig, contextSource, aTrustManager );

        return contextSource;
    }

    /**
     * Turns a DNS domain into a DN: for example, corp.example.com becomes
     * dc=corp,dc=example,dc=com. Tokens are trimmed and empty ones dropped, so a doubled or
     * trailing dot adds no empty dc.
     */
    private static String rootDnFromDomain(String domain)
    {
        String[] tokens = StringUtils.tokenizeToStringArray(domain, ".");
        StringBuilder root = new StringBuilder();
        for (String token: tokens)
        {
            if (root.length() > 0) root.append(',');
            root.append("dc=").append(token);
        }

        return root.toString();

    }

    private static void setupCommonAttributes(DefaultSpringSecurityContextSource contextSource, ILDAPConfig aConfig)
    {
        // Environment caching and connection pooling are both off, so each context is built from
        // the current settings.
        contextSource.setCacheEnvironmentProperties(false);
        contextSource.setPooled(false);

        // Set connect and read timeouts
        setupTimeout(contextSource);

        try
        {
            // Checked exceptions from initialisation are wrapped in UnhandledException so that
            // create() declares none.
            contextSource.afterPropertiesSet();
        }
        catch (Exception ex)
        {
            throw new UnhandledException(ex);
        }
    }

    private static void setupTimeout(DefaultSpringSecurityContextSource contextSource)
    {
        Map<String, Object> baseEnv = new HashMap<>();
        // Both keys are JNDI LDAP provider properties and take string values, so a server that
        // does not answer within one second fails the connect or the read.
        baseEnv.put("com.sun.jndi.ldap.read.timeout", "1000");      // Unit: millisecond
        baseEnv.put("com.sun.jndi.ldap.connect.timeout", "1000");

        contextSource.setBaseEnvironmentProperties(baseEnv);
    }

    /**
     * Configures StartTLS authentication on the context source.
     */
    private static void setupTLS(ILDAPConfig config, DefaultSpringSecurityContextSource contextSource, KeyStoresTrustManager aTrustManager)
    {
        // The anonymous subclass wraps the StartTLS bind: it logs the DN, logs and rethrows
        // NameNotFoundException, and turns connection pooling off on each context it
        // authenticates.
        DefaultTlsDirContextAuthenticationStrategy tlsStrategy = new DefaultTlsDirContextAuthenticationStrategy()
        {
            @Override
            protected void applyAuthentication(LdapContext ctx, String userDn, String password) throws NamingException
            {
                logger.debug(" userDn: {}", userDn);
                logger.debug("ctx: {}", ctx);
                try
                {
                    super.applyAuthentication(ctx, userDn, password);
                }
                catch (NameNotFoundException e)
                {
                    logger.warn("UserDn:{} cannot lookup LDAP. Reason:{}", userDn, e.getMessage());
                    throw e;
                }

                // Reached only after a successful bind, since both failure paths leave by
                // exception.
                ctx.addToEnvironment("com.sun.jndi.ldap.connect.pool", "false");
            }
        };

        SSLSocketFactory sslSocketFactory = (aTrustManager == null) ? CustomizedSSLSocketFactory.getDefault() :
                new CustomizedSSLSocketFactory(aTrustManager);
        tlsStrategy.setSslSocketFactory(sslSocketFactory);
        // With false, the TLS session is not shut down gracefully before the context is closed.
        tlsStrategy.setShutdownTlsGracefully(false);

        // Disable Hostname Verification
        if (!config.useHostVerifier())
            tlsStrategy.setHostnameVerifier(new NoopHostNameVerifier());

        contextSource.setAuthenticationStrategy(tlsStrategy);
    }
}
