/*
 * Checks whether an LDAP directory can be reached and bound with the settings in a request, after
 * validating those settings. execute first runs verifyInput, which throws on the first bad field
 * and may copy a stored bind password into the input. It then builds an LDAPConfig from the input.
 * If DNS lookup is enabled it tests every server from the lookup, otherwise only the given host
 * and port. Validation and DNS lookup errors are thrown, while connection errors are recorded per
 * server in the CheckConnectionResult list handed to the output.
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
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidDataRangeException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidLdapSettingWithDNSLookupDisableException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.InvalidLdapSettingWithDNSLookupEnableException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.LdapConfigNotFoundException;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.ldap.dao.LdapContextSourceFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.AuthenticationException;
import org.springframework.ldap.UncategorizedLdapException;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

/**
 * Whether DNS lookup is enabled is read from accountServiceSettingRepository at each point that
 * needs it, not passed along. That flag decides which of host, port and domain name are required
 * and which are forbidden.
 */
public class CheckLDAPConnectionInteractorImpl implements CheckDirectoryServiceConnectionInteractor {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckLDAPConnectionInteractorImpl.class);

    private final AccountServiceSettingRepository accountServiceSettingRepository;
    /**
     * Used only by verifyPassword, to recover the stored bind password of the setting named by the
     * input's origin name.
     */
    private final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    private final CertificateStore certificateStore;
    /**
     * Resolves the domain into service records whose target and port replace the host and port of
     * each tested config.
     */
    private final DirectoryServiceDnsLookuper dnsLookuper;

    public CheckLDAPConnectionInteractorImpl(AccountServiceSettingRepository accountServiceSettingRepository,
                                             DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
                                             CertificateStore certificateStore,
                                             DirectoryServiceDnsLookuper dnsLookuper) {
        this.accountServiceSettingRepository = accountServiceSettingRepository;
        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.certificateStore = certificateStore;
        this.dnsLookuper = dnsLookuper;
    }

    @Override
    public void execute(CheckDirectoryServiceConnectionInput input,
                        CheckDirectoryServiceConnectionOutput output) throws CheckDirectoryServiceConnectionException {
        // Must run before genLdapConfigFrom, because verifyPassword may set the bind password on
        // the input. Otherwise the config would carry a null password.
        verifyInput(input);

        ILDAPConfig config = genLdapConfigFrom(input);

        if (accountServiceSettingRepository.isDnsLookupEnabled()) {
            List<ServiceRecord> records;
            try {
                records = dnsLookuper.lookup(config.getDomain());
            } catch (DirectoryServiceDnsLookuperException e) {
                // The lookup exception is rethrown as the checkconnection package's exception of
                // the same simple name, with the original as cause. A lookup failure aborts the
                // whole check instead of producing per-server results.
                throw new com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceDnsLookuperException(e);
            }

            // Check every server found by the DNS lookup
            List<CheckConnectionResult> result = records.stream()
                    .map(serviceRecord -> {
                        // Each record gets its own copy of the config so that setting host and
                        // port does not change the shared config. An empty lookup result yields an
                        // empty result list.
                        ILDAPConfig cloneConfig = config.clone();
                        cloneConfig.setHost(serviceRecord.getTarget());
                        cloneConfig.setPort(serviceRecord.getPort());
                        return checkConnectionByLdapTemplate(cloneConfig);
                    })
                    .collect(Collectors.toList());

            output.setCheckConnetionResult(result);
        } else {
            CheckConnectionResult result = checkConnectionByLdapTemplate(config);
            // Without DNS lookup the output still receives a list, holding exactly one result.
            output.setCheckConnetionResult(Arrays.asList(result));
        }
    }

    /**
     * Optional fields that are absent leave the LDAPConfig defaults untouched. Bind DN and
     * password are set to null when absent, which is the anonymous case checked earlier.
     */
    private static ILDAPConfig genLdapConfigFrom(CheckDirectoryServiceConnectionInput input) {
        LDAPConfig config = new LDAPConfig();
        input.getHost().ifPresent(config::setHost);
        input.getDomainName().ifPresent(config::setDomain);
        input.getPort().ifPresent(config::setPort);
        input.getSecurityType().ifPresent(type -> config.setSecureType(ILDAPConfig.SecureType.of(type)));
        input.getAnonymousAccess().ifPresent(config::setAnonymousAccess);

        config.setManagerDn(input.getBindDn().orElse(null));
        config.setManagerPassword(input.getBindPassword().orElse(null));

        return config;
    }

    private CheckConnectionResult checkConnectionByLdapTemplate(ILDAPConfig config) {
        // The cast requires every config passed here to be an LDAPConfig, as genLdapConfigFrom
        // produces.
        LDAPConfig ldapConfig = (LDAPConfig) config;
        String host = ldapConfig.getHost();
        int port = ldapConfig.getPort();
        CheckConnectionResult result = new CheckConnectionResult();

        result.setHost(host);
        result.setPort(port);
        try {
            LdapContextSource contextSource = LdapContextSourceFactory.create(ldapConfig,
                    certificateStore.getTrustManager());

            LdapTemplate ldapTemplate = new LdapTemplate(contextSource);
            // The template is created here and not by a container, so its initialisation hook is
            // called by hand before use.
            ldapTemplate.afterPropertiesSet();
            // Looking up the root entry is enough to verify connection and bind
            ldapTemplate.lookup("");

            LOGGER.info("Test {} connection success", host);

            // Reached only when the lookup returned without throwing.
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.OK.toString());
        } catch (AuthenticationException e) {
            // Spring throws AuthenticationException when the bind is rejected, for example for a
            // wrong bind DN or password. It is wrapped in the checkconnection package's class of
            // the same name.
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString());
            result.setException(new com.velvera.ssm.usecase.directoryservice.checkconnection.AuthenticationException(e));
        } catch (UncategorizedLdapException e) {
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString());
            result.setException(new com.velvera.ssm.usecase.directoryservice.checkconnection.UncategorizedLdapException(e));
        } catch (Exception e) {
            // Any other failure, including one while building the context source or getting the
            // trust manager, is recorded as a generic check exception. The more specific catches
            // must stay above this one.
            result.setStatus(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString());
            result.setException(new CheckDirectoryServiceConnectionException(e));
        }

        // An exception is set only in the three catch branches, so the warning is logged for
        // failures only. The exception is passed as the last argument so SLF4J logs its stack
        // trace.
        if (result.getException() != null) {
            LOGGER.warn("Failed to connect to the server. Host: [{}:{}].", host, port,
                    result.getException());
        }

        return result;
    }

    /**
     * Checks run in a fixed order and the first failure is thrown. Because the conflict check
     * comes before the port, host and domain checks, sending a host while DNS lookup is enabled
     * reports the conflict rather than a format error.
     */
    private void verifyInput(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        checkRequiredFields(input);
        verifySecurityType(input);

        boolean isDnsLookupEnabled = accountServiceSettingRepository.isDnsLookupEnabled();

        verifyConflictWithDnsLookup(input, isDnsLookupEnabled);

        verifyPort(input.getPort(), isDnsLookupEnabled);
        verifyHost(input, isDnsLookupEnabled);
        verifyDomainName(input.getDomainName(), isDnsLookupEnabled);
    }

    private void checkRequiredFields(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        // verifyField uses toString, so a present false passes; only an absent value is rejected.
        verifyField(input.getAnonymousAccess(), "AnonymousAccess");

        if (isAnonymousAccess(input)) {
            // With anonymous access, any bind DN or password sent at all, even an empty one, is
            // rejected as a format error.
            if (input.getBindDn().isPresent()) {
                throw new InvalidFormatException(Arrays.asList("BindDN"));
            }

            if (input.getBindPassword().isPresent()) {
                throw new InvalidFormatException(Arrays.asList("BindPassword"));
            }
        } else {
            verifyField(input.getBindDn(), "BindDN");

            verifyPassword(input);
        }
    }

    /**
     * A non-empty password is accepted as given. Otherwise a stored password is reused only if an
     * origin name is given, its setting exists and has a password, and it points at the same
     * server.
     */
    private void verifyPassword(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        Optional<String> bindPassword = input.getBindPassword();
        if (!Strings.isEmpty(bindPassword.orElse(""))) {
            return;
        }

        // Without a password, fall back to the one stored for the original setting
        String originName = input.getOriginName().orElse("");
        if (Strings.isEmpty(originName)) {
            throw new ArgumentRequiredException(Arrays.asList("BindPassword"));
        }

        // The cast requires the repository to return an LDAPConfig for this name. A null result
        // means the origin setting no longer exists.
        LDAPConfig ldapConfig = (LDAPConfig) ldapDirectoryServiceSettingRepository.find(originName);
        if (ldapConfig == null) {
            throw new LdapConfigNotFoundException();
        }

        if (Strings.isEmpty(ldapConfig.getManagerPassword())) {
            throw new ArgumentRequiredException(Arrays.asList("BindPassword"));
        }

        // The stored password is only sent to the server of the original setting
        if (!isSameServer(input, ldapConfig)) {
            throw new ArgumentRequiredException(Arrays.asList("BindPassword"));
        }

        // Changes the caller's input object, so genLdapConfigFrom later builds the config with the
        // stored password.
        input.setBindPassword(ldapConfig.getManagerPassword());
    }

    /**
     * With DNS lookup the domain names are compared ignoring case; otherwise host (ignoring case)
     * and port must both match. Example: input host LDAP.example.com port 389 against stored
     * ldap.example.com port 389 gives true, while port 636 gives false. Any absent input value
     * gives false.
     */
    private boolean isSameServer(CheckDirectoryServiceConnectionInput input, LDAPConfig ldapConfig) {
        if (accountServiceSettingRepository.isDnsLookupEnabled()) {
            return input.getDomainName().map(domain -> domain.equalsIgnoreCase(ldapConfig.getDomain())).orElse(false);
        }

        return input.getHost().map(host -> host.equalsIgnoreCase(ldapConfig.getHost())).orElse(false)
                && input.getPort().map(port -> port == ldapConfig.getPort()).orElse(false);
    }

    private static boolean isAnonymousAccess(CheckDirectoryServiceConnectionInput input) {
        Optional<Boolean> isAnonymousAccess = input.getAnonymousAccess();

        return isAnonymousAccess.isPresent() && isAnonymousAccess.get();
    }

    private static void verifyField(Optional<?> field, String fieldKey)
            throws CheckDirectoryServiceConnectionException {
        // Blank values count as missing: a bind DN of "   " trims to empty and raises
        // ArgumentRequiredException.
        if (!field.isPresent() || field.get().toString().trim().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList(fieldKey));
        }
    }

    private static void verifySecurityType(CheckDirectoryServiceConnectionInput input)
            throws CheckDirectoryServiceConnectionException {
        if (!input.getSecurityType().isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("SecurityType"));
        }

        String securityType = input.getSecurityType().orElse("");
        // Only the exact string forms of NONE and TLS are accepted. Any other string, including a
        // different letter case, is a format error.
        if (!(ILDAPConfig.SecureType.NONE.toString().equals(securityType) ||
                ILDAPConfig.SecureType.TLS.toString().equals(securityType))) {
            throw new InvalidFormatException(Arrays.asList("SecurityType"));
        }
    }

    private static void verifyConflictWithDnsLookup(CheckDirectoryServiceConnectionInput input,
                                                    boolean isDnsLookupEnabled)
            throws CheckDirectoryServiceConnectionException {
        Optional<String> hostOptional = input.getHost();
        // With DNS lookup, host and port must be absent and are checked in that order. Without it,
        // a domain name must be absent.
        if (isDnsLookupEnabled && hostOptional.isPresent()) {
            throw new InvalidLdapSettingWithDNSLookupEnableException(Arrays.asList("Host"));
        }

        Optional<Integer> portOptional = input.getPort();
        if (isDnsLookupEnabled && portOptional.isPresent()) {
            throw new InvalidLdapSettingWithDNSLookupEnableException(Arrays.asList("Port"));
        }

        Optional<String> domainNameOptional = input.getDomainName();
        if (!isDnsLookupEnabled && domainNameOptional.isPresent()) {
            throw new InvalidLdapSettingWithDNSLookupDisableException(Arrays.asList("DomainName"));
        }
    }

    private static void verifyHost(CheckDirectoryServiceConnectionInput input,
                                   boolean isDnsLookupEnabled)
            throws CheckDirectoryServiceConnectionException {
        Optional<String> hostOptional = input.getHost();
        if (!isDnsLookupEnabled && !hostOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Host"));
        }

        // get() cannot fail here, since an absent host with DNS lookup disabled has already thrown
        // above.
        if (!isDnsLookupEnabled && !verifyIp(hostOptional.get())) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }

        boolean isTLS = isTLS(input.getSecurityType());
        boolean notMatchDomain = !isMatchDomainFormat(hostOptional);

        if (hostOptional.isPresent() && isTLS && notMatchDomain) {
            throw new InvalidFormatException(Arrays.asList("Host"));
        }
    }

    private static void verifyPort(Optional<Integer> portOptional, boolean isDnsLookupEnabled)
            throws CheckDirectoryServiceConnectionException {
        if (!isDnsLookupEnabled && !portOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("Port"));
        }

        if (!isDnsLookupEnabled) {
            int port = portOptional.get();
            // Example: port 0 or 70000 raises InvalidDataRangeException with the field name and
            // the bounds 1 and 65535 as arguments.
            if (port < 1 || port > 65535) {
                throw new InvalidDataRangeException(Arrays.asList("Port", "1", "65535"));
            }
        }
    }

    private static void verifyDomainName(Optional<String> domainNameOptional, boolean isDnsLookupEnabled)
            throws CheckDirectoryServiceConnectionException {
        if (isDnsLookupEnabled && !domainNameOptional.isPresent()) {
            throw new ArgumentRequiredException(Arrays.asList("DomainName"));
        }

        boolean notMatchDomain = !isMatchDomainFormat(domainNameOptional);

        // With DNS lookup, corp.example.com passes, while a single label such as localdomain fails
        // because at least one dot is required.
        if (isDnsLookupEnabled && notMatchDomain) {
            throw new InvalidFormatException(Arrays.asList("DomainName"));
        }
    }

    private static boolean isTLS(Optional<String> securityTypeOptional) {
        // SecureType.of is reached only when a value is present, and verifySecurityType has
        // already limited that value to NONE or TLS.
        return (securityTypeOptional.isPresent() &&
                ILDAPConfig.SecureType.of(securityTypeOptional.get()).equals(ILDAPConfig.SecureType.TLS));
    }

    private static boolean isMatchDomainFormat(Optional<String> nameOptional) {
        // Accepts one or more labels, each followed by a dot, then a final label of 2 to 63
        // letters. Each label has 1 to 63 letters, digits or hyphens and does not start or end
        // with a hyphen.
        String regex = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$";

        return nameOptional.isPresent() && nameOptional.get().matches(regex);
    }

    private static boolean verifyIp(String ip) {
        // Accepts dotted or single-label names of letters, digits and inner hyphens with no length
        // limit, for example ldap01. Names matching the domain format and IPv4 or scope-free IPv6
        // addresses, as judged by NetUtils, are also accepted.
        String regex = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*" +
                "([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";

        return ip.matches(regex) ||
                ip.matches("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$") ||
                NetUtils.isIpv4(ip) || NetUtils.isIpv6WithoutScope(ip);
    }
}
