/*
 * Validates a CreateAdConfigInput, builds an ADConfig from it, saves it and reports the saved
 * name, all while holding the read side of a shared DNS lookup lock. execute reads the DNS lookup
 * flag once and passes it to both verifyInput and genLdapConfig. The checks run in a fixed order,
 * and the first failure is thrown as a CreateAdConfigException subtype naming one field. A name
 * clash from the repository becomes DuplicateFieldValueException, and any other exception is
 * wrapped in a plain CreateAdConfigException.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig.impl;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceConfigValidateUtil;
import com.velvera.ssm.usecase.directoryservice.createadconfig.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigException;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigInput;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.createadconfig.CreateAdConfigOutput;
import com.velvera.ssm.usecase.directoryservice.createadconfig.DuplicateFieldValueException;
import com.velvera.ssm.usecase.directoryservice.createadconfig.InvalidAdSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.createadconfig.InvalidFormatException;
import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;
import com.velvera.ssm.web.ldap.dao.LookupMethod;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.locks.ReadWriteLock;

public class CreateAdConfigInteractorImpl implements CreateAdConfigInteractor {

    private static final long serialVersionUID = 1L;

    private final transient DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
    private final transient AccountServiceSettingRepository accountServiceSettingRepository;
    /**
     * Held for reading across the whole of execute. The DNS flag therefore stays consistent
     * through validation and save only as long as code that changes the flag takes this lock's
     * write side.
     */
    private final transient ReadWriteLock dnsLookupLock;

    public CreateAdConfigInteractorImpl(
            DirectoryServiceSettingRepository adDirectoryServiceSettingRepository,
            AccountServiceSettingRepository accountServiceSettingRepository,
            ReadWriteLock dnsLookupLock) {
        this.adDirectoryServiceSettingRepository = adDirectoryServiceSettingRepository;
        this.accountServiceSettingRepository = accountServiceSettingRepository;
        this.dnsLookupLock = dnsLookupLock;
    }

    @Override
    public void execute(CreateAdConfigInput input, CreateAdConfigOutput output) throws CreateAdConfigException {
        // The lock is taken before the try block, so the finally block unlocks only a lock that is
        // actually held.
        dnsLookupLock.readLock().lock();

        try {
            // The flag is read once so that validation and the chosen lookup method cannot
            // disagree.
            boolean isDnsLookupEnabled = this.accountServiceSettingRepository.isDnsLookupEnabled();
            verifyInput(input, isDnsLookupEnabled);
            ILDAPConfig ldapConfig = genLdapConfig(input, isDnsLookupEnabled);
            this.adDirectoryServiceSettingRepository.save(ldapConfig);
            output.setName(ldapConfig.getName());
        } catch (LDAPConfigException.LDAPConfigNameDuplicationException e) {
            // A name clash reported by the repository is mapped to a duplicate of the Name field.
            throw new DuplicateFieldValueException(Arrays.asList("Name"));
        } catch (CreateAdConfigException e) {
            // Validation errors are rethrown as they are, so they keep their subtype and field key
            // instead of being wrapped by the next clause.
            throw e;
        } catch (Exception e) {
            // Anything else, including runtime exceptions from SecureType.of or the save, is
            // wrapped with its message and cause.
            throw new CreateAdConfigException(e.getMessage(), e);
        } finally {
            dnsLookupLock.readLock().unlock();
        }
    }

    /**
     * Absent host, domain, name or security type leave ADConfig's own values untouched, while the
     * bind DN and password are always set, to null when absent. After verifyInput, the host is
     * present only when DNS lookup is disabled.
     */
    private ILDAPConfig genLdapConfig(CreateAdConfigInput input, boolean isDnsLookupEnabled) {
        ADConfig adConfig = new ADConfig();
        input.getHost().ifPresent(adConfig::setHost);
        input.getDomainName().ifPresent(adConfig::setDomain);
        input.getName().ifPresent(adConfig::setName);

        input.getSecurityType().ifPresent(type -> adConfig.setSecureType(ILDAPConfig.SecureType.of(type)));
        adConfig.setManagerDn(input.getBindDn().orElse(null));
        adConfig.setManagerPassword(input.getBindPassword().orElse(null));

        adConfig.setLookupMethod(isDnsLookupEnabled ? LookupMethod.DNS : LookupMethod.STATIC);

        return adConfig;
    }

    /**
     * Checks run in order, and the first failure ends the call. For example, input missing Name
     * with an invalid SecurityType reports ArgumentRequiredException ["Name"]. The DNS conflict
     * check comes before verifyHost, so a host given under DNS lookup gets the DNS-specific
     * exception.
     */
    private void verifyInput(CreateAdConfigInput input, boolean isDnsLookupEnabled) throws CreateAdConfigException {
        checkRequiredFields(input);
        verifyName(input.getName());
        verifySecurityType(input.getSecurityType());
        verifyConflictWithDnsLookup(input.getHost(), isDnsLookupEnabled);
        verifyHost(input, isDnsLookupEnabled);
        verifyDomainName(input.getDomainName());
    }

    private void checkRequiredFields(CreateAdConfigInput input) throws CreateAdConfigException {
        verifyField(input.getName(), "Name");
        verifyField(input.getBindDn(), "BindDN");
        verifyField(input.getBindPassword(), "BindPassword");
    }

    /**
     * A value that is present but blank after trimming, such as "   ", counts as missing. The
     * stored value itself is never trimmed.
     */
    private void verifyField(Optional<String> field, String fieldKey) throws CreateAdConfigException {
        if (!field.isPresent() || field.get().trim().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList(fieldKey));
        }
    }

    private void verifyName(Optional<String> nameOptional) throws InvalidFormatException {
        if (nameOptional.isPresent() && !DirectoryServiceConfigValidateUtil.isValidConfigName(nameOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Name"));
        }
    }

    private void verifySecurityType(Optional<String> securityTypeOptional) throws CreateAdConfigException {
        verifyField(securityTypeOptional, "SecurityType");
        String securityType = securityTypeOptional.orElse("");
        if (!DirectoryServiceConfigValidateUtil.isValidSecurityType(securityType)) {
            throw new InvalidFormatException(Arrays.asList("SecurityType"));
        }
    }

    /**
     * Only presence is tested, so even a blank host is rejected while DNS lookup is enabled.
     */
    private void verifyConflictWithDnsLookup(Optional<String> hostOptional, boolean isDnsLookupEnabled)
            throws CreateAdConfigException {
        if (isDnsLookupEnabled && hostOptional.isPresent()) {
            throw new InvalidAdSettingWithDNSLookupEnableException();
        }
    }

    /**
     * With DNS lookup disabled, the host is required and must pass isValidHost. When the security
     * type is TLS, a present host must also pass isValidDomainName.
     */
    private void verifyHost(CreateAdConfigInput input, boolean isDnsLookupEnabled) throws CreateAdConfigException {
        Optional<String> hostOptional = input.getHost();
        if (!isDnsLookupEnabled && !hostOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Host"));
        }
        // The get call cannot fail here: when DNS lookup is disabled and the host is absent, the
        // previous check has already thrown, and when DNS lookup is enabled, the && stops before
        // it.
        if (!isDnsLookupEnabled && !DirectoryServiceConfigValidateUtil.isValidHost(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }
        boolean isTLS = isTLS(input.getSecurityType());
        if (hostOptional.isPresent() && isTLS && !DirectoryServiceConfigValidateUtil.isValidDomainName(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }
    }

    private void verifyDomainName(Optional<String> domainNameOptional) throws CreateAdConfigException {
        verifyField(domainNameOptional, "DomainName");
        if (!DirectoryServiceConfigValidateUtil.isValidDomainName(domainNameOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("DomainName"));
        }
    }

    private boolean isTLS(Optional<String> securityTypeOptional) {
        return securityTypeOptional.isPresent()
                && DirectoryServiceConfigValidateUtil.isTLS(securityTypeOptional.get());
    }
}
