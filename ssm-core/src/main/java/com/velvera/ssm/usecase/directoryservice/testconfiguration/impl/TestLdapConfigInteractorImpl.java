/*
 * Tests a directory-service lookup for one user against the stored LDAP settings, with each
 * enabled setting's search fields overridden by the request's values. execute validates the input,
 * builds a role-to-remote-user map, then tries enabled settings in repository order until one
 * authenticates the username. Errors from failed attempts are gathered in a shared list. On
 * success the user's granted authorities become the group list and are mapped to local roles. On
 * failure the gathered errors become a single use-case exception, chosen by a fixed order of
 * precedence.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.BadConfigException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.BadConnectionException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.DuplicateUserException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.InvalidArgumentException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.NoEnabledServerException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigException;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigInput;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.TestLdapConfigOutput;
import com.velvera.ssm.usecase.directoryservice.testconfiguration.UserNotFoundException;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.dao.DnsLookuperAuthenticationException;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;
import com.velvera.ssm.web.ldap.dao.LdapAuthenticationProviderFactory;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.ldap.CommunicationException;
import org.springframework.ldap.UncategorizedLdapException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class TestLdapConfigInteractorImpl implements TestLdapConfigInteractor {
    private static final long serialVersionUID = 1L;
    /**
     * Used as the credential part of every test token built in checkUserExisted, so each token
     * carries the username and this null constant.
     */
    private static final String TEST_CREDENTIAL = null;
    private Logger logger = LoggerFactory.getLogger(TestLdapConfigInteractorImpl.class);

    private final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    private final LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory;

    private final IRoleMappingManager roleMappingManager;

    public TestLdapConfigInteractorImpl(
            DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
            LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory, IRoleMappingManager roleMappingManager) {

        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.ldapAuthenticationProviderFactory = ldapAuthenticationProviderFactory;
        this.roleMappingManager = roleMappingManager;
    }

    @Override
    public void execute(TestLdapConfigInput input, TestLdapConfigOutput output) throws TestLdapConfigException {

        // Validation runs before the repository is read, so a missing field or a bad mapping fails
        // without loading any setting.
        verifyInput(input);

        final List<ILDAPConfig> ldapConfigs = ldapDirectoryServiceSettingRepository.list();

        // At least one enabled setting is required, which also guarantees that getAuthentication
        // has something to try.
        if (!checkAvailableConfig(ldapConfigs)) {
            throw new NoEnabledServerException();
        }

        final Map<RoleEnum, Set<String>> map = convertToRoleMapping(input.getRemoteRoleMapping());

        // Shared with getAuthentication, which appends every failure from each setting it
        // attempts; it is read only when no setting returned an authentication.
        final List<Throwable> errorCollector = new ArrayList<>();
        final Optional<Authentication> opt = getAuthentication(input, ldapConfigs, errorCollector);
        if (!opt.isPresent()) {
            // translateException throws on every path, so the output is left unset whenever no
            // authentication was found.
            translateException(errorCollector);
            return;
        }

        final String[] groups = getGroupsArrayFromAuthentication(opt);

        final RoleEnum[] roles =
                roleMappingManager.mapToRoles(ILDAPConfig.LDAPType.LDAP, map, groups);

        // Only the output list is sorted; the role mapping above received the groups in authority
        // order.
        final List<String> groupList = convertToSortedGroup(groups);
        final List<String> roleList = convertToRoleList(roles);

        output.setGroups(groupList);
        output.setRoles(roleList);
    }


    /**
     * Picks one exception from the collected failures, checked in this order: duplicate match,
     * user not found, all connection-level errors, DNS lookup error, otherwise bad configuration.
     * For example, [CommunicationException, UsernameNotFoundException] gives
     * UserNotFoundException, while [CommunicationException, SSLException] gives
     * BadConnectionException.
     */
    private void translateException(final List<Throwable> errorCollector) throws TestLdapConfigException {
        // An empty list means every attempted setting returned null without throwing, so the user
        // is treated as not found.
        if (errorCollector.isEmpty()) {
            throw new UserNotFoundException();
        }

        // Errors are logged after unwrapping, so the log shows the underlying cause rather than
        // the wrapper.
        final List<Throwable> refineErrorList = arrangeException(errorCollector);
        refineErrorList.forEach(ex -> logger.error("Test Ldap Config Failed", ex));

        final Optional<Throwable> isDuplicate = refineErrorList.stream()
                .filter(error -> error instanceof IncorrectResultSizeDataAccessException).findAny();
        if (isDuplicate.isPresent()) {
            throw new DuplicateUserException(isDuplicate.get());
        }

        final Optional<Throwable> isUserNotFound = refineErrorList.stream()
                .filter(error -> error instanceof UsernameNotFoundException).findAny();
        if (isUserNotFound.isPresent()) {
            throw new UserNotFoundException(isUserNotFound.get());
        }

        // Every failure must be connection-level; a single other error among them falls through to
        // the later checks.
        if (refineErrorList.stream().allMatch(
                ex -> ex instanceof CommunicationException || ex instanceof SSLException || ex instanceof SocketException)) {
            throw new BadConnectionException();
        }

        if (refineErrorList.stream()
                .anyMatch(ex -> ex instanceof DirectoryServiceDnsLookuperException)) {
            // Fully qualified because the imported DirectoryServiceDnsLookuperException tested
            // just above is a different type with the same simple name.
            throw new com.velvera.ssm.usecase.directoryservice.testconfiguration.DirectoryServiceDnsLookuperException();
        }

        throw new BadConfigException();
    }

    private Map<RoleEnum, Set<String>> convertToRoleMapping(final List<RemoteRoleMapping> list)
            throws InvalidArgumentException {

        final Map<RoleEnum, Set<String>> map = new EnumMap<>(RoleEnum.class);
        // All three roles get an empty set up front, so the map returned for a null list still
        // holds all three keys.
        map.put(RoleEnum.ADMINISTRATOR, new LinkedHashSet<>());
        map.put(RoleEnum.OPERATOR, new LinkedHashSet<>());
        map.put(RoleEnum.USER, new LinkedHashSet<>());

        if (list == null) {
            return map;
        }

        for (final RemoteRoleMapping remoteRoleMapping : list) {

            final String localUserRole = remoteRoleMapping.getLocalUserRole();

            // The local role is matched by display name; an unknown name yields null and rejects
            // the whole request.
            final RoleEnum role = RoleEnum.toRoleEnumByDisplayName(localUserRole);

            if (null == role) {
                throw new InvalidArgumentException(Arrays.asList("RemoteRoleMapping"));
            }

            // LinkedHashSet keeps first-seen order and drops a remote user listed twice for the
            // same role.
            map.get(role).add(remoteRoleMapping.getRemoteUser());
        }

        return map;
    }

    private void verifyInput(TestLdapConfigInput input) throws TestLdapConfigException {
        checkRequiredFields(input);
        verifyRemoteRoleMapping(input.getRemoteRoleMapping());
    }

    private void checkRequiredFields(TestLdapConfigInput input) throws TestLdapConfigException {
        verifyField(input.getUsername(), "UserName");
        verifyField(input.getBaseDn(), "BaseDN");
        verifyField(input.getUserSearchFilter(), "UserSearchFilter");
        verifyField(input.getGroupSearchFilter(), "GroupSearchFilter");
    }

    /**
     * Passes only if the value is present and non-blank after trimming; "   " fails just like an
     * empty Optional.
     */
    private void verifyField(Optional<String> field, String fieldKey) throws TestLdapConfigException {
        if (field.isPresent() && !field.get().trim().isEmpty()) {
            return;
        }
        throw new ArgumentRequiredException(Arrays.asList(fieldKey));
    }

    /**
     * A null list is allowed and means no mapping; otherwise each entry must pass its own validity
     * check.
     */
    private void verifyRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMapping) throws InvalidArgumentException {
        if (remoteRoleMapping == null) {
            return;
        }

        for (final RemoteRoleMapping roleMapping : remoteRoleMapping) {
            if (!roleMapping.isValidRemoteRoleMapping()) {
                throw new InvalidArgumentException(Arrays.asList("RemoteRoleMapping"));
            }
        }
    }

    private boolean checkAvailableConfig(final List<ILDAPConfig> ldapConfigs) {
        return ldapConfigs.stream().anyMatch(ILDAPConfig::isEnabled);
    }

    /**
     * Overlays the request's search fields on the setting returned by cast(); absent search bases
     * become empty strings. The get() calls on required fields cannot throw because
     * checkRequiredFields already rejected empty values.
     */
    private AuthenticationProvider createProvider(ILDAPConfig cfg, TestLdapConfigInput input) {
        LDAPConfig config = (LDAPConfig) cfg.cast();
        config.setBaseDn(input.getBaseDn().get());
        config.setUserSearchFilter(input.getUserSearchFilter().get());
        config.setUserSearchBase(input.getUserSearchBase().orElse(""));
        config.setGroupSearchFilter(input.getGroupSearchFilter().get());
        config.setGroupSearchBase(input.getGroupSearchBase().orElse(""));

        return ldapAuthenticationProviderFactory.createForTesting(config);
    }

    /**
     * Returns the provider's authentication, or null on failure. A
     * DnsLookuperAuthenticationException contributes each exception it holds separately; any other
     * exception is added as is.
     */
    private Authentication checkUserExisted(AuthenticationProvider provider, String username,
            List<Throwable> errorCollector) {
        UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(username, TEST_CREDENTIAL);
        try {
            return provider.authenticate(token);
        } catch (DnsLookuperAuthenticationException ex) {
            errorCollector.addAll(ex.getExceptions());
        } catch (Exception ex) {
            errorCollector.add(ex);
        }

        return null;
    }

    private List<Throwable> arrangeException(List<Throwable> errorCollector) {
        // Unwrap wrapper exceptions to their underlying cause, if any
        return errorCollector.stream().map(ex -> {
            // Only these two wrapper types are unwrapped, and only one level deep; a wrapper with
            // no cause is kept unchanged.
            if (ex instanceof InternalAuthenticationServiceException || ex instanceof UncategorizedLdapException) {
                return ex.getCause() == null ? ex : ex.getCause();
            }
            return ex;
        }).collect(Collectors.toList());
    }

    /**
     * The stream is lazy, so settings are tried one at a time and findFirst stops at the first
     * non-null result. Later settings are never contacted and add no errors. For example, with
     * three enabled settings where the second authenticates, only the first one's errors are
     * collected.
     */
    private Optional<Authentication> getAuthentication(TestLdapConfigInput input,
            List<ILDAPConfig> ldapConfigs, List<Throwable> errorCollector) {
        return ldapConfigs.stream().filter(ILDAPConfig::isEnabled).map( config->
                createProvider(config, input)).map( provider ->
                checkUserExisted(provider, input.getUsername().get(), errorCollector))
                .filter(Objects::nonNull).findFirst();
    }

    private List<String> convertToRoleList(RoleEnum[] roles) {
        return Stream.of(roles).map(RoleEnum::getDisplayName).collect(Collectors.toList());
    }

    private List<String> convertToSortedGroup(String[] groups) {
        // Uses natural, case-sensitive String order, so {"admins", "Users"} becomes ["Users",
        // "admins"] because uppercase letters sort before lowercase ones.
        return Stream.of(groups).sorted((s1, s2) -> s1.compareTo(s2)).collect(Collectors.toList());
    }

    /**
     * The caller guarantees the Optional is present; each granted authority's string becomes one
     * group name.
     */
    private String[] getGroupsArrayFromAuthentication(Optional<Authentication> opt) {
        Authentication authentication = opt.get();

        final String[] groups = authentication.getAuthorities().stream()
                .map(grantedAuthority -> grantedAuthority.getAuthority()).toArray(String[]::new);

        return groups;
    }
}
