/*
 * Applies a partial update to a stored LDAP directory configuration after validating the request
 * against the current DNS lookup setting. execute takes the read side of the shared lock and runs
 * verifyInput. genLdapConfig then loads the configuration named by the origin name, copies the
 * supplied fields onto it and passes it to the repository's update. The DNS lookup flag is read
 * once per call and passed to each check: host and port are required when it is off, and the
 * domain name when it is on. Exceptions raised inside reach the caller as an
 * UpdateLdapConfigException or one of its subclasses.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig.impl;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceConfigValidateUtil;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.DuplicateFieldValueException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidDataRangeException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidLdapSettingWithDNSLookupDisableException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.LdapConfigNotFoundException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigException;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigInput;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapconfig.UpdateLdapConfigOutput;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.locks.ReadWriteLock;

public class UpdateLdapConfigInteractorImpl implements UpdateLdapConfigInteractor
{
    private static final long serialVersionUID = 1L;

    /**
     * This repository is both the source and the target of the configuration: find supplies the
     * object to edit, and update stores it.
     */
    private final transient DirectoryServiceSettingRepository
        ldapDirectoryServiceSettingRepository;
    /**
     * Consulted only for the DNS lookup flag, once per execute call.
     */
    private final transient AccountServiceSettingRepository
        accountServiceSettingRepository;
    /**
     * Only the read side is taken here, so concurrent updates can proceed together but wait while
     * another holder has the write side.
     */
    private final transient ReadWriteLock updateDnsLookupLock;

    public UpdateLdapConfigInteractorImpl(
        DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
        AccountServiceSettingRepository accountServiceSettingRepository,
        ReadWriteLock updateDnsLookupLock)
    {
        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.accountServiceSettingRepository = accountServiceSettingRepository;
        this.updateDnsLookupLock = updateDnsLookupLock;
    }

    /**
     * Nothing is written to output; the result of a successful call is the repository update.
     */
    @Override
    public void execute(UpdateLdapConfigInput input, UpdateLdapConfigOutput output)
        throws UpdateLdapConfigException
    {
        // The read lock is held across validation and storage, so work done under the write side
        // of the same lock cannot run between reading the DNS lookup flag and saving the
        // configuration.
        updateDnsLookupLock.readLock().lock();
        try {
            verifyInput(input);

            ILDAPConfig ldapConfig = genLdapConfig(input);
            ldapDirectoryServiceSettingRepository.update(ldapConfig);
        } catch (LDAPConfigException.LDAPConfigNameDuplicationException e) {
            throw new DuplicateFieldValueException(Arrays.asList("Name"));
        } catch (UpdateLdapConfigException e) {
            throw e;
        } catch (Exception e) {
            throw new UpdateLdapConfigException(e.getMessage(), e);
        } finally {
            // Released in finally so that a failed validation or update never leaves the read lock
            // held.
            updateDnsLookupLock.readLock().unlock();
        }
    }

    /**
     * Edits the stored object in place and returns it.
     */
    private ILDAPConfig genLdapConfig(UpdateLdapConfigInput input)
        throws LdapConfigNotFoundException
    {
        // The result is cast to LDAPConfig to reach its setters; null means nothing is stored
        // under the origin name.
        LDAPConfig ldapConfig = (LDAPConfig) ldapDirectoryServiceSettingRepository.find(
            input.getOriginName());
        if (ldapConfig == null) {
            throw new LdapConfigNotFoundException();
        }

        // Each setter runs only for a supplied value, so omitted fields keep their stored values.
        input.getHost().ifPresent(ldapConfig::setHost);
        input.getDomainName().ifPresent(ldapConfig::setDomain);
        input.getName().ifPresent(ldapConfig::setName);
        input.getPort().ifPresent(ldapConfig::setPort);
        // The text is converted with SecureType.of after verifySecurityType has already accepted
        // it.
        input.getSecurityType()
            .ifPresent(type -> ldapConfig.setSecureType(
                ILDAPConfig.SecureType.of(type)));
        input.getAnonymousAccess().ifPresent(ldapConfig::setAnonymousAccess);

        // Unlike the fields above, an absent bind DN clears the stored one. Because anonymous
        // access forbids credentials, an anonymous update ends with a null DN and, in the next
        // step, a null password.
        ldapConfig.setManagerDn(input.getBindDn().orElse(null));
        // A hidden (masked) password leaves the stored password unchanged
        Optional<String> bindPasswordOptional = input.getBindPassword();
        // An absent password reaches the setter as null and clears the stored one.
        if (!bindPasswordOptional.isPresent() ||
            !DirectoryServiceConfigValidateUtil.isHiddenPassword(bindPasswordOptional.get())) {
            ldapConfig.setManagerPassword(bindPasswordOptional.orElse(null));
        }

        return ldapConfig;
    }

    /**
     * The order decides which error the caller sees first. For example, with DNS lookup off, a
     * request with no port and a domain name fails on the missing Port before the domain conflict
     * is checked.
     */
    private void verifyInput(UpdateLdapConfigInput input)
        throws UpdateLdapConfigException
    {
        checkRequiredFields(input);
        verifyName(input.getName());
        // Read once so that every check in this call sees the same flag value.
        final boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();
        verifyPort(input.getPort(), isDnsLookupEnabled);
        verifySecurityType(input);
        verifyConflictWithDnsLookup(input, isDnsLookupEnabled);
        verifyHost(input, isDnsLookupEnabled);
        verifyDomainName(input.getDomainName(), isDnsLookupEnabled);
    }

    /**
     * Name and anonymous access are always required. Bind credentials are required without
     * anonymous access and forbidden with it; the first one present is reported as a format error.
     */
    private void checkRequiredFields(UpdateLdapConfigInput input)
        throws UpdateLdapConfigException
    {
        verifyField(input.getName(), "Name");
        verifyField(input.getAnonymousAccess(), "AnonymousAccess");

        if (isAnonymousAccess(input)) {
            if (input.getBindDn().isPresent()) {
                throw new InvalidFormatException(Arrays.asList("BindDN"));
            } else if (input.getBindPassword().isPresent()) {
                throw new InvalidFormatException(Arrays.asList("BindPassword"));
            }
        } else {
            verifyField(input.getBindDn(), "BindDN");
            verifyField(input.getBindPassword(), "BindPassword");
        }
    }

    /**
     * Returns false when the flag is absent, although checkRequiredFields has already required it
     * before this runs.
     */
    private boolean isAnonymousAccess(UpdateLdapConfigInput input)
    {
        final Optional<Boolean> isAnonymousAccess = input.getAnonymousAccess();
        return isAnonymousAccess.isPresent() && isAnonymousAccess.get();
    }

    /**
     * Rejects an absent value and any value whose text is blank after trimming, such as a name of
     * "   ". A Boolean's text is never blank, so for a Boolean only absence fails.
     */
    private void verifyField(Optional<?> field, String fieldKey)
        throws UpdateLdapConfigException
    {
        if (!field.isPresent() ||
            field.get().toString().trim().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList(fieldKey));
        }
    }

    /**
     * An absent name skips this check, since checkRequiredFields has already required it.
     */
    private void verifyName(Optional<String> nameOptional)
        throws InvalidFormatException
    {
        if (nameOptional.isPresent()
            && !DirectoryServiceConfigValidateUtil.isValidConfigName(nameOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Name"));
        }

    }

    /**
     * Security type is required in every case, and its value must then pass the utility's check.
     */
    private void verifySecurityType(UpdateLdapConfigInput input)
        throws UpdateLdapConfigException
    {
        if (!input.getSecurityType().isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("SecurityType"));
        }

        String securityType = input.getSecurityType().orElse("");
        if (!DirectoryServiceConfigValidateUtil.isValidSecurityType(securityType)) {
            throw new InvalidFormatException(Arrays.asList("SecurityType"));
        }
    }

    /**
     * For example, with DNS lookup on, a request carrying port 389 fails here with the enable
     * exception, even though verifyPort skipped the port. With DNS lookup off, any domain name
     * fails with the disable exception.
     */
    private void verifyConflictWithDnsLookup(UpdateLdapConfigInput input, final boolean isDnsLookupEnabled)
        throws UpdateLdapConfigException
    {
        Optional<String> hostOptional = input.getHost();
        Optional<String> domainNameOptional = input.getDomainName();
        Optional<Integer> portOptional = input.getPort();

        if (isDnsLookupEnabled &&
            (hostOptional.isPresent() || portOptional.isPresent())) {
            throw new InvalidLdapSettingWithDNSLookupEnableException();
        }

        if (!isDnsLookupEnabled && domainNameOptional.isPresent()) {
            throw new InvalidLdapSettingWithDNSLookupDisableException();
        }
    }

    /**
     * With DNS lookup on, the conflict check has already ruled out a host, so in practice every
     * rule here applies only with DNS lookup off.
     */
    private void verifyHost(UpdateLdapConfigInput input, final boolean isDnsLookupEnabled)
        throws UpdateLdapConfigException
    {
        Optional<String> hostOptional = input.getHost();

        // The presence test comes first so that hostOptional.get() below is never reached on an
        // empty Optional.
        if (!isDnsLookupEnabled && !hostOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Host"));
        }

        if (!isDnsLookupEnabled && !DirectoryServiceConfigValidateUtil.isValidHost(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }

        // When the security type is TLS, the host must also pass the domain-name check.
        boolean isTLS = isTLS(input.getSecurityType());
        if (hostOptional.isPresent() && isTLS
            && !DirectoryServiceConfigValidateUtil.isValidDomainName(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }
    }

    /**
     * Skipped when DNS lookup is on, because the conflict check then rejects any supplied port.
     */
    private void verifyPort(Optional<Integer> portOptional, final boolean isDnsLookupEnabled)
        throws UpdateLdapConfigException
    {
        if (isDnsLookupEnabled) { return; }

        if (!portOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Port"));
        }

        int port = portOptional.get();
        if (!DirectoryServiceConfigValidateUtil.isValidPort(port)) {
            // The arguments give the field and the bounds that are reported to the caller.
            throw new InvalidDataRangeException(
                Arrays.asList("Port", "1", "65535"));
        }

    }

    /**
     * Runs only with DNS lookup on; verifyField rejects a missing or blank value before get is
     * called.
     */
    private void verifyDomainName(Optional<String> domainNameOptional, final boolean isDnsLookupEnabled)
        throws UpdateLdapConfigException
    {
        if (!isDnsLookupEnabled) { return; }

        verifyField(domainNameOptional, "DomainName");
        if (!DirectoryServiceConfigValidateUtil.isValidDomainName(domainNameOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("DomainName"));
        }
    }

    /**
     * Returns false for an absent security type; the TLS test itself is done by the utility.
     */
    private boolean isTLS(Optional<String> securityTypeOptional)
    {
        return securityTypeOptional.isPresent()
            && DirectoryServiceConfigValidateUtil.isTLS(securityTypeOptional.get());
    }
}
