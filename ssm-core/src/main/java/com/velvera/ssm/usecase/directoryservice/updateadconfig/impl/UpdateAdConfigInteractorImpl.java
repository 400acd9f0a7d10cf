/*
 * Updates a stored AD connection setting from optional input fields. execute takes the injected
 * DNS lookup read lock and reads whether DNS lookup is enabled once. It then validates the input
 * against that flag, loads the stored setting by its origin name, overlays the supplied fields and
 * writes the setting back. The read lock is held through the whole sequence, so no holder of the
 * write lock can run between validation and the update.
 */
package com.velvera.ssm.usecase.directoryservice.updateadconfig.impl;

import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceConfigValidateUtil;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.AdConfigNotFoundException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.DuplicateFieldValueException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.InvalidAdSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigException;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigInput;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadconfig.UpdateAdConfigOutput;
import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;
import com.velvera.ssm.web.ldap.dao.LookupMethod;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.locks.ReadWriteLock;

public class UpdateAdConfigInteractorImpl implements UpdateAdConfigInteractor {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so these three collaborators are not serialized with the interactor, and a
	 * deserialized instance holds null in each of them.
	 */
	private final transient DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
	private final transient AccountServiceSettingRepository accountServiceSettingRepository;
	/**
	 * Only the read lock is taken here, so several updates can run at once while any holder of the
	 * write lock is kept out.
	 */
	private final transient ReadWriteLock dnsLookupLock;

	public UpdateAdConfigInteractorImpl(DirectoryServiceSettingRepository adDirectoryServiceSettingRepository,
										AccountServiceSettingRepository accountServiceSettingRepository,
										ReadWriteLock dnsLookupLock) {
		this.adDirectoryServiceSettingRepository = adDirectoryServiceSettingRepository;
		this.accountServiceSettingRepository = accountServiceSettingRepository;
		this.dnsLookupLock = dnsLookupLock;
	}

	@Override
	public void execute(UpdateAdConfigInput input, UpdateAdConfigOutput output) throws UpdateAdConfigException {
		// Locked before the try block, so the finally block only unlocks a lock that was actually
		// acquired.
		dnsLookupLock.readLock().lock();

		try {
			// Read once and passed to both validation and config building, so the two steps agree
			// on the lookup mode.
			boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();
			verifyInput(input, isDnsLookupEnabled);
			ILDAPConfig ldapConfig = genLdapConfig(input, isDnsLookupEnabled);
			adDirectoryServiceSettingRepository.update(ldapConfig);
		} catch (LDAPConfigException.LDAPConfigNameDuplicationException ex) {
			// A name clash reported by the repository update becomes a duplicate-value error for
			// the Name field.
			throw new DuplicateFieldValueException(Arrays.asList("Name"));
		} catch (UpdateAdConfigException updateAdConfigException) {
			// Validation and not-found errors are already use-case exceptions and are rethrown
			// unchanged.
			throw updateAdConfigException;
		} catch (Exception e) {
			// Any other failure is wrapped, keeping its message and cause.
			throw new UpdateAdConfigException(e.getMessage(), e);
		} finally {
			dnsLookupLock.readLock().unlock();
		}
	}

	private ILDAPConfig genLdapConfig(UpdateAdConfigInput input, boolean isDnsLookupEnabled) throws AdConfigNotFoundException {
		// The lookup uses the origin name rather than the new name, so a rename still finds the
		// stored entry; the cast expects the repository to return an ADConfig.
		ADConfig adConfig = (ADConfig) adDirectoryServiceSettingRepository.find(input.getOriginName());
		if (adConfig == null) {
			throw new AdConfigNotFoundException();
		}
		// Only fields present in the input overwrite stored values; absent fields keep what was
		// stored.
		input.getHost().ifPresent(adConfig::setHost);
		input.getDomainName().ifPresent(adConfig::setDomain);
		input.getName().ifPresent(adConfig::setName);
		input.getSecurityType().ifPresent(type->adConfig.setSecureType(ILDAPConfig.SecureType.of(type)));
		input.getBindDn().ifPresent(adConfig::setManagerDn);
		input.getBindPassword().ifPresent(pawd->{
			// the hidden-password placeholder keeps the stored password unchanged
			if (!pawd.equals("(Hidden-Password)")) {
				adConfig.setManagerPassword(pawd);
			}
		});
		// The lookup method always follows the current account setting, whatever the input holds.
		adConfig.setLookupMethod(isDnsLookupEnabled ? LookupMethod.DNS : LookupMethod.STATIC);
		return adConfig;
	}

	/**
	 * Order matters: a host supplied while DNS lookup is enabled fails in
	 * verifyConflictWithDnsLookup before verifyHost runs, and the first check to fail decides the
	 * exception.
	 */
	private void verifyInput(UpdateAdConfigInput input, boolean isDnsLookupEnabled) throws UpdateAdConfigException {
		checkRequiredFields(input);
		verifyName (input.getName());
		verifySecurityType (input.getSecurityType());
		verifyConflictWithDnsLookup(input.getHost(), isDnsLookupEnabled);
		verifyHost(input, isDnsLookupEnabled);
		verifyDomainName(input.getDomainName());
	}

	private void checkRequiredFields(UpdateAdConfigInput input) throws UpdateAdConfigException {
		verifyField(input.getBindDn(),"BindDN");
		verifyField(input.getBindPassword(), "BindPassword");
	}

	/**
	 * An absent value and a whitespace-only value such as "  " both count as missing.
	 */
	private void verifyField(Optional<String> field, String fieldKey) throws UpdateAdConfigException {
		if (!field.isPresent() || field.get().trim().isEmpty()) {
			throw new ArgumentRequiredException(Arrays.asList(fieldKey));
		}
	}

	private void verifyName(Optional<String> nameOptional) throws UpdateAdConfigException {
		verifyField(nameOptional, "Name");
		// get() cannot fail here, because verifyField has already thrown for an absent name.
		if(!DirectoryServiceConfigValidateUtil.isValidConfigName(nameOptional.get())){
			throw new InvalidFormatException(Arrays.asList("Name"));
		}
	}

	private void verifySecurityType(Optional<String> securityTypeOptional) throws UpdateAdConfigException {
		verifyField(securityTypeOptional,"SecurityType");
		String securityType = securityTypeOptional.orElse("") ;
		if(!DirectoryServiceConfigValidateUtil.isValidSecurityType(securityType)){
			throw new InvalidFormatException(Arrays.asList("SecurityType"));
		}
	}

	private void verifyConflictWithDnsLookup(Optional<String> hostOptional, boolean isDnsLookupEnabled) throws UpdateAdConfigException {
		if(isDnsLookupEnabled && hostOptional.isPresent()){
				throw new InvalidAdSettingWithDNSLookupEnableException();
		}
	}

	/**
	 * Example: with DNS lookup off and a TLS security type, the host must be present, pass
	 * isValidHost and also pass isValidDomainName. With DNS lookup on, the host is already known
	 * to be absent, so none of these checks apply.
	 */
	private void verifyHost(UpdateAdConfigInput input, boolean isDnsLookupEnabled) throws UpdateAdConfigException {
		Optional<String> hostOptional = input.getHost();
		if(!isDnsLookupEnabled && !hostOptional.isPresent()) {
				throw new ArgumentRequiredException(Arrays.asList("Host"));
		}
		// get() cannot fail here, because in static mode an absent host has already thrown.
		if(!isDnsLookupEnabled && !DirectoryServiceConfigValidateUtil.isValidHost(hostOptional.get())) {
				throw new InvalidFormatException(Arrays.asList("Host"));
		}
		boolean isTLS = isTLS(input.getSecurityType());
		if(hostOptional.isPresent() ){
			if(isTLS){
				if(!DirectoryServiceConfigValidateUtil.isValidDomainName(hostOptional.get())){
					throw new InvalidFormatException(Arrays.asList("Host"));
				}
			}
		}
	}

	private void verifyDomainName(Optional<String> domainNameOptional) throws UpdateAdConfigException {
		verifyField(domainNameOptional, "DomainName");
		if(!DirectoryServiceConfigValidateUtil.isValidDomainName(domainNameOptional.get())) {
				throw new InvalidFormatException(Arrays.asList("DomainName"));
		}
	}


	/**
	 * An absent security type counts as not TLS.
	 */
	private boolean isTLS(Optional<String> securityTypeOptional) {
		return (securityTypeOptional.isPresent()) && (DirectoryServiceConfigValidateUtil.isTLS(securityTypeOptional.get()));
	}
}
