/*
 * Authenticates username/password tokens by rebuilding a list of delegate providers on every call
 * and trying them in order. The list holds an optional local database provider, followed by one
 * provider for each enabled LDAP or AD setting. The first delegate that returns a result wins. A
 * directory delegate's group authorities are replaced by role names from the role-mapping manager,
 * plus an AD_USER or LDAP_USER marker. If every delegate fails, the collected failures become one
 * exception by priority: a result-size error, then bad credentials when all failures are
 * credential-type, then an internal service error, and otherwise user-not-found.
 */
package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.SSMWebConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;

/**
 * Compare provided credentials and those found in LDAP.
 * <p>If success, return a new Authentication object which consists of credentials and authorities from LDAP.
 */
public class SSMLdapAuthenticationProvider implements AuthenticationProvider {

    private static Logger logger = LoggerFactory.getLogger(SSMLdapAuthenticationProvider.class);
    /**
     * Used as the message when wrapping bad-credential and internal failures, so the caller sees
     * this text rather than the delegate's own message.
     */
    private static final String BAD_CREDENTIALS_MSG = "Bad credentials";

    /**
     * Real authentication providers.
     */
    private volatile List<AuthenticationProvider> providers = new CopyOnWriteArrayList<AuthenticationProvider>();

    /**
     * Optional; when no bean is injected, setupProviders drops this repository and only the other
     * sources contribute delegates.
     */
    @Autowired(required = false)
    @Qualifier("ldapDirectoryServiceSettingRepository")
    private DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;

    @Autowired(required = false)
    @Qualifier("adDirectoryServiceSettingRepository")
    private DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;

    /**
     * Added to the delegate list only while the web config has local users enabled.
     */
    @Autowired(required = false)
    @Qualifier("dbProvider")
    private AuthenticationProvider dbProvider;

    @Autowired(required = false)
    @Qualifier("roleMapping")
    private IRoleMappingManager mRoleMappingManager;

    /**
     * Required; setupProviders turns each enabled directory setting into a delegate through this
     * factory.
     */
    @Autowired
    @Qualifier("ldapAuthenticationProviderFactory")
    private LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory;

    /**
     * Source of the local-user switch, read on every authenticate call and written by
     * setUseLocalAccount.
     */
    private SSMWebConfig ssmwebConfig;

    public SSMLdapAuthenticationProvider() {
    }

    public SSMLdapAuthenticationProvider(SSMWebConfig ssmwebConfig) {
        this.ssmwebConfig = ssmwebConfig;
    }

    public Authentication authenticate(Authentication aAuthentication)
            throws AuthenticationException {
        // Rebuilt per call so that directory settings or the local-user switch, once changed,
        // apply to the next login.
        setupProviders();
        if (providers.isEmpty()) {
            // Returning null tells Spring's ProviderManager that this provider made no decision,
            // so any other configured provider can still try.
            return null;
        }
        List<Exception> exs = new ArrayList<>();
        for (AuthenticationProvider provider : providers) {
            try {
                Authentication result = provider.authenticate(aAuthentication);
                // A null result means the delegate did not handle the token; the next one is
                // tried.
                if (result == null) {
                    continue;
                }
                boolean isADProvider = this.isAdProvider(provider);
                boolean isLDAPProvider = this.isLdapProvider(provider);
                // A non-directory delegate, such as the local database provider, has its result
                // returned untouched, with its own authorities.
                if (!isADProvider && !isLDAPProvider) {
                    return result;
                }
                ILDAPConfig.LDAPType type = isADProvider ? ILDAPConfig.LDAPType.AD : ILDAPConfig.LDAPType.LDAP;
                String[] groups = result.getAuthorities().stream()
                        .map(GrantedAuthority::getAuthority)
                        .toArray(String[]::new);
                // For example, directory groups that the manager maps to two RoleEnum values give
                // a set of two role names; the set removes duplicates.
                Set<String> roles = Stream.of(mRoleMappingManager.mapToRoles(type, groups))
                        .map(RoleEnum::getName)
                        .collect(Collectors.toSet());
                // The marker is added even when no group maps to a role, so the returned token
                // always carries at least one authority.
                roles.add(isADProvider ? "AD_USER" : "LDAP_USER");
                logger.debug("roles : {}", roles);
                Collection<? extends GrantedAuthority> newAuth = roles.stream()
                        .map(SimpleGrantedAuthority::new)
                        .collect(Collectors.toSet());
                // Keeps the delegate's principal and credentials but replaces its authorities
                // entirely with the mapped roles.
                return new UsernamePasswordAuthenticationToken(result.getPrincipal(), result.getCredentials(), newAuth);
            } catch (DnsLookuperAuthenticationException ex) {
                // Each wrapped exception is recorded separately, so the classification after the
                // loop sees the underlying causes and not the wrapper.
                ex.getExceptions().forEach(e -> {
                    logger.warn(provider.toString(), e);
                    exs.add(e);
                });
            } catch (InternalAuthenticationServiceException ex) {
                // The wrapper is not a credential-type exception, and "Bad credentials" does not
                // contain either matched phrase, so it counts as a non-credential failure below.
                AuthenticationException authException = new InternalAuthenticationServiceException(BAD_CREDENTIALS_MSG, ex);
                logger.info(provider.toString(), authException);
                exs.add(authException);
            } catch (BadCredentialsException ex) {
                // Wrapping keeps the BadCredentialsException type, so it still counts as a
                // credential failure below.
                AuthenticationException badCredentialsException = new BadCredentialsException(BAD_CREDENTIALS_MSG, ex);
                String errorMsg = String.format("Failed to find a valid credential via %s.", provider.getClass().getSimpleName());
                logger.debug(errorMsg, badCredentialsException);
                exs.add(badCredentialsException);
            } catch (RuntimeException ex) {
                // Any other runtime failure is logged at error level and recorded, and the loop
                // moves on to the next delegate.
                logger.error(provider.toString(), ex);
                exs.add(ex);
            }
        }
        // A result-size error takes priority over every other failure and is rethrown unchanged.
        exs.stream()
                .filter(failure -> failure instanceof IncorrectResultSizeDataAccessException)
                .findAny()
                .ifPresent(failure -> {
                    throw (IncorrectResultSizeDataAccessException) failure;
                });
        // allMatch is true for an empty list, but findAny then finds nothing, so the empty case
        // falls through to the final throw.
        if (exs.stream().allMatch(this::isBadCredentail)) {
            // For example, one delegate raising UsernameNotFoundException and another
            // LockedException are both credential-type, so one of them is thrown as a
            // BadCredentialsException.
            exs.stream().findAny().ifPresent(this::throwBadCredentialsException);
        }
        // With mixed failures, such as a BadCredentialsException and a connection
        // RuntimeException, the non-credential one is wrapped as an internal service error.
        exs.stream()
                .filter(this::notBadCredentail)
                .findAny()
                .ifPresent(failure -> {
                    throw new InternalAuthenticationServiceException(failure.getMessage(), failure);
                });
        // Reached only when no failure was recorded, meaning every delegate returned null.
        throw new UsernameNotFoundException(aAuthentication.getName());
    }

    /**
     * A DNS-lookup proxy counts as LDAP only when its config type is LDAP, so a proxy is never
     * classified as both LDAP and AD.
     */
    private boolean isLdapProvider(AuthenticationProvider provider) {
        return provider instanceof LdapAuthenticationProvider
                || (provider instanceof LdapAuthenticationProviderFactory.LdapAuthenticationDnsLookupProxyProvider
                    && ((LdapAuthenticationProviderFactory.LdapAuthenticationDnsLookupProxyProvider) provider).getConfig().getType() == ILDAPConfig.LDAPType.LDAP);
    }

    /**
     * Check if the specified authentication provider is the AD provider or not.
     * @param provider  The {@code AuthenticationProvider} object that we want to check.
     * @return  {@code true} if the specified provider is the AD provider; {@code false} otherwise.
     */
    private boolean isAdProvider(AuthenticationProvider provider) {
        return provider instanceof ActiveDirectoryLdapAuthenticationProvider
                || (provider instanceof LdapAuthenticationProviderFactory.LdapAuthenticationDnsLookupProxyProvider
                    && ((LdapAuthenticationProviderFactory.LdapAuthenticationDnsLookupProxyProvider) provider).getConfig().getType() == ILDAPConfig.LDAPType.AD);
    }

    /**
     * An existing BadCredentialsException is rethrown as is; any other exception is wrapped,
     * keeping its message and cause.
     */
    private void throwBadCredentialsException(Exception ex) {
        if (ex instanceof BadCredentialsException) {
            throw (BadCredentialsException)ex;
        } else {
            throw new BadCredentialsException(ex.getMessage(), ex);
        }
    }

    /**
     * Account-state exceptions count as credential failures, so a mix of locked, disabled or
     * expired accounts still yields BadCredentialsException.
     */
    private boolean isBadCredentail(Exception ex) {
        if (ex instanceof BadCredentialsException) {
            return true;
        }
        if (ex instanceof UsernameNotFoundException) {
            return true;
        }
        if (ex instanceof CredentialsExpiredException) {
            return true;
        }
        if (ex instanceof DisabledException) {
            return true;
        }
        if (ex instanceof AccountExpiredException) {
            return true;
        }
        if (ex instanceof LockedException) {
            return true;
        }
        // Failures of other types are classified by their text; contains is case-sensitive, so
        // only these exact spellings match.
        String message = ex.getMessage();
        if (message != null && message.contains("Invalid Credentials")) {
            return true;
        }
        if (message != null && message.contains("INVALID_CREDENTIALS")) {
            return true;
        }
        return false;
    }

    private boolean notBadCredentail(Exception ex) {
        return !isBadCredentail(ex);
    }
    private void setupProviders() {
        // Built separately and published by one volatile write at the end, so a concurrent call
        // keeps iterating its own complete list.
        List<AuthenticationProvider> newProviders = new CopyOnWriteArrayList<AuthenticationProvider>();
        // Added first, so local accounts are tried before any directory.
        if (this.isUseLocalAccount() && this.dbProvider != null) {
            newProviders.add(this.dbProvider);
        }
        // LDAP settings come before AD settings, in each repository's list order, and disabled
        // settings are skipped.
        Stream.of(ldapDirectoryServiceSettingRepository, adDirectoryServiceSettingRepository)
                .filter(Objects::nonNull)
                .flatMap(dao -> dao.list().stream())
                .filter(ILDAPConfig::isEnabled)
                .map(this::createLDAPProvider)
                .filter(Objects::nonNull)
                .forEach(provider -> newProviders.add(provider));
        this.providers = newProviders;
    }

    public boolean supports(Class<?> aAuthentication) {
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(aAuthentication);
    }

    /**
     * Returns null when the factory throws; the error is logged with the URL so one bad setting
     * does not block the others.
     */
    private AuthenticationProvider createLDAPProvider(ILDAPConfig aConfig) {
        AuthenticationProvider provider = null;
        try {
            logger.debug("url: {}", aConfig.getURL());
            provider = this.ldapAuthenticationProviderFactory.create(aConfig);
        } catch (Exception ex) {
            logger.error("URL:{}, ex:{}", aConfig.getURL(), ex.getMessage(), ex);
        }
        return provider;
    }

    public boolean isUseLocalAccount() {
        return this.ssmwebConfig.isLocalUserEnabled();
    }

    public synchronized void setUseLocalAccount(boolean aIsUseLocalAccount) {
        this.ssmwebConfig.setLocalUserEnabled(aIsUseLocalAccount);
    }
}
