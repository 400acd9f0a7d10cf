/*
 * Context source that keeps the authentication strategy it is given and, when read-only access is
 * anonymous, still runs that strategy on each new context with empty principal and credentials.
 * Authenticated read-only access goes through the parent unchanged.
 */
package com.velvera.ssm.web.ldap.dao;

import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.springframework.ldap.core.support.DirContextAuthenticationStrategy;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.security.ldap.DefaultSpringSecurityContextSource;

/**
 * Applies the authentication strategy to anonymous read-only contexts as well.
 */
public class SSMLdapContextSource extends DefaultSpringSecurityContextSource {
    /**
     * Stays null until setAuthenticationStrategy is called; until then anonymous contexts are
     * returned without post-processing.
     */
    private DirContextAuthenticationStrategy mStrategy = null;

    public SSMLdapContextSource(String providerUrl) {
        super(providerUrl);
    }

    public SSMLdapContextSource(List<String> urls, String baseDn) {
        super(urls, baseDn);
    }

    protected DirContext forceProcessContextAfterCreation(Hashtable environment) {
        DirContext ctx = null;
        try {
            ctx = super.createContext(environment);
            if (mStrategy != null) {
                // The processContextAfterCreation() called with empty parameters for anonymous bind.
                mStrategy.processContextAfterCreation(ctx, "", "");
            }
            return ctx;
        } catch (NamingException e) {
            // ctx is still null if createContext itself threw; closeContext tolerates that, and
            // the NamingException becomes Spring's unchecked LDAP exception.
            closeContext(ctx);
            throw LdapUtils.convertLdapException(e);
        }
    }

    @Override
    public DirContext getReadOnlyContext() {
        if (isAnonymousReadOnly()) {
            return forceProcessContextAfterCreation(getAnonymousEnv());

        }
        return super.getReadOnlyContext();
    }

    @Override
    public void setAuthenticationStrategy(DirContextAuthenticationStrategy authenticationStrategy) {
        super.setAuthenticationStrategy(authenticationStrategy);
        // Kept here so that forceProcessContextAfterCreation can apply the same strategy to
        // anonymous contexts.
        mStrategy = authenticationStrategy;
    }

    private void closeContext(DirContext ctx) {
        if (ctx != null) {
            try {
                // Close errors are ignored so that the original NamingException is the one that
                // propagates.
                ctx.close();
            } catch (Exception e) {
                // ok, only to make sure no leaks
            }
        }
    }
}
