package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.ldap.SpringSecurityLdapTemplate;
import org.springframework.security.ldap.authentication.AbstractLdapAuthenticationProvider;

/**
 * Authenticates against an Active Directory server configured by an {@link ADConfig}: the user
 * binds with his own account ("user@domain" unless the name already carries a domain), his entry
 * is looked up by sAMAccountName or userPrincipalName below the root DN of the domain, and the
 * common names of the groups in his memberOf attribute are returned as authorities (SSM maps them
 * to roles).
 */
public class ActiveDirectoryLdapAuthenticationProvider extends AbstractLdapAuthenticationProvider {
    private static final Logger logger = LoggerFactory.getLogger(ActiveDirectoryLdapAuthenticationProvider.class);

    private static final String SEARCH_FILTER =
            "(&(objectClass=user)(|(sAMAccountName={0})(userPrincipalName={1})))";

    protected final ADConfig mADConfig;

    protected final KeyStoresTrustManager mKSTrustManager;

    public ActiveDirectoryLdapAuthenticationProvider(ADConfig config, KeyStoresTrustManager trustManager) {
        this.mADConfig = config;
        this.mKSTrustManager = trustManager;
    }

    public ADConfig getConfig() {
        return mADConfig;
    }

    @Override
    protected DirContextOperations doAuthentication(UsernamePasswordAuthenticationToken auth) {
        String username = auth.getName();
        String password = String.valueOf(auth.getCredentials());
        if (password.isEmpty()) {
            throw new BadCredentialsException(messages.getMessage("LdapAuthenticationProvider.emptyPassword",
                    "Empty Password"));
        }
        ADConfig config = (ADConfig) mADConfig.clone();
        config.setManagerDn(createBindPrincipal(username));
        config.setManagerPassword(password);
        return doAuthentication(config, username);
    }

    /**
     * Binds with the account of the given configuration and returns the entry of the user.
     *
     * @throws BadCredentialsException if the bind fails or the user has no entry
     */
    protected DirContextOperations doAuthentication(ADConfig config, String username) {
        String bindPrincipal = config.getManagerDn();
        try {
            LdapContextSource contextSource = LdapContextSourceFactory.create(config, mKSTrustManager);
            contextSource.afterPropertiesSet();
            SpringSecurityLdapTemplate template = new SpringSecurityLdapTemplate(contextSource);
            return template.searchForSingleEntry("", SEARCH_FILTER,
                    new Object[] { samAccountName(username), createBindPrincipal(username) });
        } catch (org.springframework.ldap.AuthenticationException e) {
            handleBindException(bindPrincipal, e);
            throw new BadCredentialsException(messages.getMessage("LdapAuthenticationProvider.badCredentials",
                    "Bad credentials"), e);
        } catch (org.springframework.dao.IncorrectResultSizeDataAccessException e) {
            throw new BadCredentialsException("User " + username + " not found in directory.", e);
        } catch (org.springframework.ldap.NamingException e) {
            handleBindException(bindPrincipal, e);
            throw new BadCredentialsException(e.getMessage(), e);
        }
    }

    @Override
    protected Collection<? extends GrantedAuthority> loadUserAuthorities(DirContextOperations userData,
            String username, String password) {
        String[] groups = userData.getStringAttributes("memberOf");
        if (groups == null) {
            logger.debug("No values for 'memberOf' attribute.");
            return Collections.emptyList();
        }
        List<GrantedAuthority> authorities = new ArrayList<>(groups.length);
        for (String group : groups) {
            authorities.add(new SimpleGrantedAuthority(commonName(group)));
        }
        return authorities;
    }

    /** The first RDN value of a group DN ("CN=Admins,OU=x,DC=corp" gives "Admins"). */
    private static String commonName(String groupDn) {
        try {
            List<Rdn> rdns = new LdapName(groupDn).getRdns();
            return rdns.isEmpty() ? groupDn : String.valueOf(rdns.get(rdns.size() - 1).getValue());
        } catch (InvalidNameException e) {
            return groupDn;
        }
    }

    /** "DOMAIN\\user" and "user@domain" both give "user". */
    private static String samAccountName(String username) {
        String name = username;
        int index = name.indexOf('\\');
        if (index >= 0) {
            name = name.substring(index + 1);
        }
        index = name.indexOf('@');
        return index >= 0 ? name.substring(0, index) : name;
    }

    /**
     * The name to bind with: unchanged when it already names a domain ("user@domain" or
     * "DOMAIN\\user") or no domain is configured, else "user@domain".
     */
    protected String createBindPrincipal(String username) {
        String domain = mADConfig.getDomain();
        if (username == null || domain == null || domain.isEmpty() || username.indexOf('@') >= 0
                || username.indexOf('\\') >= 0) {
            return username;
        }
        return username + "@" + domain;
    }

    /** Logs a failed bind of the given principal. */
    protected void handleBindException(String bindPrincipal, Exception exception) {
        logger.debug("Authentication for {} failed: {}", bindPrincipal, exception.getMessage());
    }

    @Override
    public String toString() {
        return "ActiveDirectoryLdapAuthenticationProvider [" + mADConfig.getURL() + "]";
    }
}
