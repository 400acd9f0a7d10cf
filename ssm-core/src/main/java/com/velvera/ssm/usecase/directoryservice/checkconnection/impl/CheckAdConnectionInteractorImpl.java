/*
 * Validates a directory service connection request, builds an ADConfig from it and tries an LDAP
 * lookup against one or more servers, recording each server's outcome in the output. execute runs
 * verifyInput first, which can fill in a blank bind password from the stored configuration named
 * by originName, then genLdapConfigFrom. With DNS lookup enabled in the account service settings,
 * each service record for the domain is checked with its own target and port; otherwise only the
 * input host is checked. Validation and DNS failures are thrown, while connection failures are
 * caught and stored in the matching result.
 */
package com.velvera.ssm.usecase.directoryservice.checkconnection.impl;

import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.repository.accountservice.AccountServiceSettingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuper;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.ServiceRecord;
import com.velvera.ssm.usecase.directoryservice.checkconnection.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckConnectionResult;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInteractor;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionOutput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceCheckConnectionStatusEnum;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.LdapConfigNotFoundException;
import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LdapContextSourceFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.AuthenticationException;
import org.springframework.ldap.UncategorizedLdapException;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

/**
 * <strong>Check Directory Service Connection</strong>
 * <p></br>
 * Verify user-input directory service configuration for setting and its
 * connection
 * <p>
 */
public class CheckAdConnectionInteractorImpl implements CheckDirectoryServiceConnectionInteractor {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckAdConnectionInteractorImpl.class);
    private final AccountServiceSettingRepository accountServiceSettingRepository;
    /**
     * Read only when the bind password is blank, to find the stored configuration named by
     * originName.
     */
    private final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    private final CertificateStore certificateStore;
    /**
     * Resolves the domain to service records; called only when DNS lookup is enabled.
     */
    private final DirectoryServiceDnsLookuper dnsLookuper;

    public CheckAdConnectionInteractorImpl(AccountServiceSettingRepository accountServiceSettingRepository,
            DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
            CertificateStore certificateStore,
            DirectoryServiceDnsLookuper dnsLookuper) {
        this.accountServiceSettingRepository = accountServiceSettingRepository;
        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.certificateStore = certificateStore;
        this.dnsLookuper = dnsLookuper;
    }

    @Override
    public void execute(CheckDirectoryServiceConnectionInput input, CheckDirectoryServiceConnectionOutput output)
            throws CheckDirectoryServiceConnectionException {
        // Must come before genLdapConfigFrom, because verifyPassword may set the bind password on
        // the input that genLdapConfigFrom then copies.
        verifyInput(input);
        final ILDAPConfig config = genLdapConfigFrom(input);

        if (accountServiceSettingRepository.isDnsLookupEnabled()) {
            List<ServiceRecord> records;
            try {
                // The domain is present and domain-formatted here, since verifyDomainName would
                // have thrown otherwise.
                records = dnsLookuper.lookup(config.getDomain());
            } catch (DirectoryServiceDnsLookuperException e) {
                // The fully qualified name picks the checkconnection exception, which extends
                // CheckDirectoryServiceConnectionException, over the imported lookup exception it
                // wraps.
                throw new com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceDnsLookuperException(e);
            }
            List<CheckConnectionResult> result = records.stream()
                    .map(serviceRecord -> {
                        // Each record is checked on config.clone() with that record's target and
                        // port, rather than on the shared config.
                        ILDAPConfig cloneConfig = config.clone();
                        cloneConfig.setHost(serviceRecord.getTarget());
                        cloneConfig.setPort(serviceRecord.getPort());
                        // checkConnectionByLdapTemplate catches its own exceptions, so one
                        // unreachable server does not stop the rest; an empty record list yields
                        // an empty result list.
                        return checkConnectionByLdapTemplate(cloneConfig);
                    })
                    .collect(Collectors.toList());
            output.setCheckConnetionResult(result);
        } else {
            CheckConnectionResult result = checkConnectionByLdapTemplate(config);
            output.setCheckConnetionResult(Arrays.asList(result));
        }
    }

    private static ILDAPConfig genLdapConfigFrom(CheckDirectoryServiceConnectionInput input) {
        ADConfig config = new ADConfig();
        input.getHost().ifPresent(config::setHost);
        input.getDomainName().ifPresent(config::setDomain);
        input.getSecurityType()
            .ifPresent(type -> config.setSecureType(ILDAPConfig.SecureType.of(type)));
        config.setManagerDn(input.getBindDn().orElse(null));
        config.setManagerPassword(input.getBindPassword().orElse(null));
        return config;
    }

    private CheckConnectionResult checkConnectionByLdapTemplate(ILDAPConfig config) {
        // genLdapConfigFrom builds an ADConfig, and these casts rely on config, or its clone,
        // being one.
        final String host = ((ADConfig)config).getHost();
        final int port = ((ADConfig)config).getPort();
        CheckConnectionResult result = new CheckConnectionResult();
        result.setHost(host);
        result.setPort(port);
        try {
            LdapContextSource contextSource = LdapContextSourceFactory.create(config,
                    certificateStore.getTrustManager());
            LdapTemplate ldapTemplate = new LdapTemplate(contextSource);
            // Stops Spring LDAP from raising PartialResultException, which Active Directory
            // referrals commonly produce.
            ldapTemplate.setIgnorePartialResultException(true);
            ldapTemplate.afterPropertiesSet();
            // An empty name looks up the context's own base entry, so reaching the next line means
            // the server accepted the connection and the bind.
            ldapTemplate.lookup("");
            LOGGER.info("Test {} connection success", host);
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.OK.toString());
        } catch (org.springframework.ldap.AuthenticationException e) {
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString());
            result.setException(new com.velvera.ssm.usecase.directoryservice.checkconnection.AuthenticationException(e));
        } catch (UncategorizedLdapException e) {
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString());
            result.setException(new com.velvera.ssm.usecase.directoryservice.checkconnection.UncategorizedLdapException(e));
        } catch (Exception e) {
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString());
            result.setException(new CheckDirectoryServiceConnectionException(e));
        }

        if (result.getException() != null) {
            // The exception is passed after the placeholder arguments, so SLF4J logs its stack
            // trace as well.
            LOGGER.warn("Failed to connect to the server. Host: [{}:{}].", host, port, result.getException());
        }
        return result;
    }

    private void verifyInput(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        // Checks run in this order and the first failure throws, so a call reports one problem:
        // BindDN and password, then security type, DNS conflict, host, and domain.
        checkRequiredFields(input);
        verifySecurityType(input);
        // Read once and passed to both host checks so they judge the input under the same setting.
        final boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();
        verifyConflictWithDnsLookup(input, isDnsLookupEnabled);
        verifyHost(input, isDnsLookupEnabled);
        verifyDomainName(input.getDomainName());
    }

    private void checkRequiredFields(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        verifyField(input.getBindDn(), "BindDN");
        verifyPassword(input);
    }

    private void verifyPassword(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        Optional<String> bindPassword = input.getBindPassword();
        // orElse("") plus trim treats a null, empty or whitespace-only password as missing.
        if (! bindPassword.orElse("").trim().isEmpty()) {
            return;
        }
        // No password given: fall back to the one stored for the original configuration,
        // as long as the connection targets the same server as that configuration
        String originName = input.getOriginName().orElse("");
        if (originName.trim().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList("BindPassword"));
        }
        // The cast relies on the repository returning an ADConfig for this name; null means
        // nothing is stored under it.
        ADConfig adConfig = (ADConfig) ldapDirectoryServiceSettingRepository.find(originName);
        if (adConfig == null) {
            throw new LdapConfigNotFoundException();
        }

        // The stored password is reused only if it is non-blank and the input points at the same
        // server, otherwise the password stays required.
        if (adConfig.getManagerPassword() != null && ! adConfig.getManagerPassword().trim().isEmpty()
                && isSameServer(input, adConfig)) {
            input.setBindPassword(adConfig.getManagerPassword());
            return;
        }
        throw new ArgumentRequiredException(Arrays.asList("BindPassword"));
    }

    /**
     * An absent input host or domain matches anything; present values are trimmed and compared
     * ignoring case, e.g. " DC1.Corp.Example " equals "dc1.corp.example", while a null stored
     * value never matches a present input value.
     */
    private static boolean isSameServer(CheckDirectoryServiceConnectionInput input, ADConfig stored) {
        String host = input.getHost().orElse(null);
        if (host != null && ! host.trim().equalsIgnoreCase(stored.getHost() == null ? null : stored.getHost().trim())) {
            return false;
        }
        String domain = input.getDomainName().orElse(null);
        return domain == null
                || domain.trim().equalsIgnoreCase(stored.getDomain() == null ? null : stored.getDomain().trim());
    }

    private static void verifyField(Optional<?> field, String fieldKey)
            throws CheckDirectoryServiceConnectionException {
        // Uses toString, so any value type works, and a value whose text is blank counts as
        // missing.
        if (field.isPresent() && ! field.get().toString().trim().isEmpty()) {
            return;
        }
        throw new ArgumentRequiredException(Arrays.asList(fieldKey));
    }
    private static void verifySecurityType(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        // Presence is checked first so a missing type reports ArgumentRequiredException rather
        // than InvalidFormatException.
        if (! input.getSecurityType().isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("SecurityType"));
        }
        String securityType = input.getSecurityType().orElse("");
        // equals is exact, so the string must match the toString of NONE or TLS character for
        // character.
        if (! ILDAPConfig.SecureType.NONE.toString().equals(securityType) &&
                ! ILDAPConfig.SecureType.TLS.toString().equals(securityType)) {
                throw new InvalidFormatException(Arrays.asList("SecurityType"));
        }
    }

    private static void verifyConflictWithDnsLookup(CheckDirectoryServiceConnectionInput input,
            boolean isDnsLookupEnabled) throws CheckDirectoryServiceConnectionException {
        Optional<String> hostOptional = input.getHost();
        // In DNS mode hosts come from service records, so any supplied host, even a blank one, is
        // rejected.
        if (isDnsLookupEnabled && hostOptional.isPresent()) {
            throw new InvalidLdapSettingWithDNSLookupEnableException(Arrays.asList("Host"));
        }
    }

    private static void verifyHost(CheckDirectoryServiceConnectionInput input, boolean isDnsLookupEnabled)
            throws CheckDirectoryServiceConnectionException {
        Optional<String> hostOptional = input.getHost();
        if (! isDnsLookupEnabled && ! hostOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Host"));
        }

        // hostOptional.get() is reached only when a host is present, because the check above threw
        // otherwise; in DNS mode the host is absent and this check is skipped.
        if (! isDnsLookupEnabled && ! verifyIp(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }

        boolean isTLS = isTLS(input.getSecurityType());
        boolean notMatchDomain = ! isMatchDomainFormat(hostOptional);
        if (hostOptional.isPresent() && isTLS && notMatchDomain) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }
    }

    private static void verifyDomainName(Optional<String> domainNameOptional)
            throws CheckDirectoryServiceConnectionException {
        // The domain is required in both modes, since DNS lookup and isSameServer read it.
        if (!domainNameOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("DomainName"));
        }
        boolean notMatchDomain = !isMatchDomainFormat(domainNameOptional);
        if (notMatchDomain) {
            throw new InvalidFormatException(Arrays.asList("DomainName"));
        }
    }

    private static boolean isTLS(Optional<String> securityTypeOptional) {
        // An absent security type counts as not TLS.
        return securityTypeOptional.isPresent() &&
                ILDAPConfig.SecureType.of(securityTypeOptional.get()).equals(ILDAPConfig.SecureType.TLS);
    }

    private static boolean isMatchDomainFormat(Optional<String> nameOptional) {
        // Needs one or more labels of 1 to 63 letters, digits or hyphens, none starting or ending
        // with a hyphen, each followed by a dot, then a final label of 2 to 63 letters:
        // "corp.example.com" matches, but "example", "a-.com" and "host.c0m" do not.
        return nameOptional.isPresent() &&
                nameOptional.get().matches("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$");
    }

    private static boolean verifyIp(String ip) {
        return ip.matches("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$") ||
                ip.matches("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$") ||
                NetUtils.isIpv4(ip) ||
                NetUtils.isIpv6WithoutScope(ip);
    }
}
