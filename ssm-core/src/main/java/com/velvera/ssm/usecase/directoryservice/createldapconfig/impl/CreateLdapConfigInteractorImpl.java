/*
 * Validates a request to create an LDAP directory-service configuration, builds an LDAPConfig from
 * it, saves it through the directory-service setting repository and writes the stored name to the
 * output. execute holds the read side of the DNS lookup lock while createLdapConfig runs
 * verifyInput, genLdapConfig and the save, in that order. The DNS lookup setting from the account
 * service settings decides which fields are allowed and required: domain name when it is enabled,
 * host and port when it is not. The same setting also fixes the lookup method on the built config.
 * Most failed checks throw an exception carrying the key of the offending field.
 */
package com.velvera.ssm.usecase.directoryservice.createldapconfig.impl;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceConfigValidateUtil;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigInput;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.CreateLdapConfigOutput;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.DuplicateFieldValueException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidDataRangeException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidLdapSettingWithDNSLookupDisableException;
import com.velvera.ssm.usecase.directoryservice.createldapconfig.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;
import com.velvera.ssm.web.ldap.dao.LookupMethod;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.locks.ReadWriteLock;

public class CreateLdapConfigInteractorImpl implements CreateLdapConfigInteractor {
    private static final long serialVersionUID = 1L;

    /**
     * These collaborators are transient, so Java serialization of this object leaves them out.
     */
    private final transient DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    private final transient AccountServiceSettingRepository accountServiceSettingRepository;
    private final transient ReadWriteLock dnsLookupLock;

    public CreateLdapConfigInteractorImpl(
            final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
            final AccountServiceSettingRepository accountServiceSettingRepository,
            final ReadWriteLock dnsLookupLock
    ) {
        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.accountServiceSettingRepository = accountServiceSettingRepository;
        this.dnsLookupLock = dnsLookupLock;
    }

    @Override
    public void execute(final CreateLdapConfigInput input, final CreateLdapConfigOutput output) 
            throws CreateLdapConfigException {
        // The read lock is held for the whole validation and save, so several creations can run
        // together while any holder of the write lock is kept out. The finally block releases it
        // even when a check throws.
        dnsLookupLock.readLock().lock();
        try {
            createLdapConfig(input, output);
        }
        finally {
            dnsLookupLock.readLock().unlock();
        } 
    }
    private void createLdapConfig(final CreateLdapConfigInput input, final CreateLdapConfigOutput output) 
            throws CreateLdapConfigException {
        // Validation runs first, so nothing is built or saved for a rejected request.
        verifyInput(input);
        final ILDAPConfig ldapConfig = genLdapConfig(input);
        try {
            // The name written to the output comes from the saved result, not from the input.
            final ILDAPConfig ldapConfigResult = ldapDirectoryServiceSettingRepository.save(ldapConfig);
            output.setName(ldapConfigResult.getName());
        }
        catch (final LDAPConfigException.LDAPConfigNameDuplicationException e) {
            throw new DuplicateFieldValueException(Arrays.asList("Name"));
        }
        catch (final Exception e) {
            throw new CreateLdapConfigException(e);
        }
    }

    private ILDAPConfig genLdapConfig(final CreateLdapConfigInput input) {
        final LDAPConfig ldapConfig = new LDAPConfig();
        // Only present values are copied, so absent fields keep LDAPConfig's initial values.
        input.getHost().ifPresent(ldapConfig::setHost);
        input.getDomainName().ifPresent(ldapConfig::setDomain);
        input.getName().ifPresent(ldapConfig::setName);
        input.getPort().ifPresent(ldapConfig::setPort);
        // The security type string is mapped through ILDAPConfig.SecureType.of; verifySecurityType
        // has already checked it.
        input.getSecurityType().ifPresent(type -> ldapConfig.setSecureType(ILDAPConfig.SecureType.of(type)));
        input.getAnonymousAccess().ifPresent(ldapConfig::setAnonymousAccess);
        // Bind credentials are copied only for non-anonymous access, and a missing anonymous flag
        // counts as false here. Validation has already rejected credentials sent with anonymous
        // access.
        if (!isAnonymousAccess(input)) {
            input.getBindDn().ifPresent(ldapConfig::setManagerDn);
            input.getBindPassword().ifPresent(ldapConfig::setManagerPassword);
        }
        // The lookup method follows the current DNS lookup setting, read again from the repository
        // rather than taken from the input.
        ldapConfig.setLookupMethod(isDnsLookupEnabled() ? LookupMethod.DNS : LookupMethod.STATIC);
        return ldapConfig;
    }

    private void verifyInput(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        // This order decides which error a caller sees: DNS conflicts and host or domain checks,
        // then required fields, then name format, then security type. For example, with DNS lookup
        // enabled, a request that sends a host and omits the name fails with the DNS-enable
        // exception, not a missing Name.
        verifyLdapSetting(input);
        checkRequiredFields(input);
        verifyName(input.getName());
        verifySecurityType(input);
    }

    private void verifyName(final Optional<String> nameOptional) throws InvalidFormatException {
        // An absent name passes here because checkRequiredFields has already rejected it.
        if (nameOptional.isPresent() && !DirectoryServiceConfigValidateUtil.isValidConfigName(nameOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Name"));
        }
    }

    private void checkRequiredFields(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        verifyPort(input.getPort());
        verifyField(input.getName(), "Name");
        verifyField(input.getAnonymousAccess(), "AnonymousAccess");
        // With anonymous access, a bind DN or password is rejected if present at all, even when
        // empty. Otherwise both must be present and non-blank.
        if (isAnonymousAccess(input)) {
            if (input.getBindDn().isPresent()) {
                throw new InvalidFormatException(Arrays.asList("BindDN"));
            }
            if (input.getBindPassword().isPresent()) {
                throw new InvalidFormatException(Arrays.asList("BindPassword"));
            }
        }
        else {
            verifyField(input.getBindDn(), "BindDN");
            verifyField(input.getBindPassword(), "BindPassword");
        }
    }

    private boolean isAnonymousAccess(final CreateLdapConfigInput input) {
        final Optional<Boolean> isAnonymousAccess = input.getAnonymousAccess();
        
        // An absent flag counts as false, so such a request is treated as authenticated here,
        // though checkRequiredFields still demands the flag.
        return isAnonymousAccess.isPresent() && isAnonymousAccess.get();
    }

    private void verifyField(final Optional<?> field, final String fieldKey) throws CreateLdapConfigException {
        // Presence alone is not enough, because the value's toString is trimmed. Optional.of("  ")
        // fails, while Optional.of(false) passes since it prints as "false".
        if (field.isPresent() && !field.get().toString().trim().isEmpty()) {
            return;
        }
        throw new ArgumentRequiredException(Arrays.asList(fieldKey));
    }

    private void verifySecurityType(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        if (!input.getSecurityType().isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("SecurityType"));
        }
        // orElse never yields the empty string here, because absence was rejected just above.
        final String securityType = input.getSecurityType().orElse("");
        if (!DirectoryServiceConfigValidateUtil.isValidSecurityType(securityType)) {
            throw new InvalidFormatException(Arrays.asList("SecurityType"));
        }
    }

    private void verifyLdapSetting(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        verifyConflictWithDnsLookup(input);
        verifyFieldWithDnsLookup(input);
    }

    private void verifyConflictWithDnsLookup(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        // With DNS lookup enabled, any host or port is a conflict. With it disabled, any domain
        // name is, for example a request with a domain name and a host gives
        // InvalidLdapSettingWithDNSLookupDisableException.
        if (isDnsLookupEnabled() && (input.getHost().isPresent() || input.getPort().isPresent())) {
            throw new InvalidLdapSettingWithDNSLookupEnableException();
        }
        if (isDnsLookupDisabled() && input.getDomainName().isPresent()) {
            throw new InvalidLdapSettingWithDNSLookupDisableException();
        }
    }

    private void verifyFieldWithDnsLookup(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        verifyHost(input);
        verifyDomainName(input);
    }

    private void verifyHost(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        final Optional<String> hostOptional = input.getHost();
        // Without DNS lookup the host is required and must pass isValidHost. verifyField throws on
        // absence before get() is reached.
        if (isDnsLookupDisabled()) {
            verifyField(hostOptional, "Host");
            if (!DirectoryServiceConfigValidateUtil.isValidHost(hostOptional.get())) {
                throw new InvalidFormatException(Arrays.asList("Host"));
            }
        }
        // Under a TLS security type a present host must also be a valid domain name, so a host
        // that passes isValidHost can still be rejected. The security type itself is only
        // validated later, in verifySecurityType.
        final boolean isTLS = isTLS(input.getSecurityType());
        if (hostOptional.isPresent() && isTLS &&
            !DirectoryServiceConfigValidateUtil.isValidDomainName(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }
    }

    private void verifyDomainName(
        final CreateLdapConfigInput input
    ) throws CreateLdapConfigException {
        final Optional<String> domainNameOptional = input.getDomainName();
        // With DNS lookup the domain name is required and must be a valid domain name. verifyField
        // throws on absence before get() runs.
        if (isDnsLookupEnabled()) {
            verifyField(domainNameOptional, "DomainName");
            if (!DirectoryServiceConfigValidateUtil.isValidDomainName(domainNameOptional.get())) {
                throw new InvalidFormatException(Arrays.asList("DomainName"));
            }
        }
    }

    private void verifyPort(
        final Optional<Integer> portOptional
    ) throws CreateLdapConfigException {
        // Port is required and range-checked only without DNS lookup. With DNS lookup an absent
        // port passes, and a present one was already rejected by verifyConflictWithDnsLookup.
        // Out-of-range ports report the bounds 1 and 65535.
        if (!isDnsLookupEnabled() && !portOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Port"));
        }
        if (!isDnsLookupEnabled()) {
            final int port = portOptional.get();
            if (!DirectoryServiceConfigValidateUtil.isValidPort(port)) {
                throw new InvalidDataRangeException(Arrays.asList("Port", "1", "65535"));
            }
        }
    }

    private boolean isTLS(final Optional<String> securityTypeOptional) {
        return securityTypeOptional.isPresent() && 
            DirectoryServiceConfigValidateUtil.isTLS(securityTypeOptional.get());
    }

    /**
     * Each call queries the repository again, so one request may read the setting several times.
     * The method is protected and not final, so subclasses may override it.
     */
    protected boolean isDnsLookupEnabled() {
        return accountServiceSettingRepository.isDnsLookupEnabled();
    }

    /**
     * Always the negation of a fresh repository read, not of an earlier isDnsLookupEnabled result.
     */
    protected boolean isDnsLookupDisabled() {
        return !accountServiceSettingRepository.isDnsLookupEnabled();
    }
}
