/*
 * Checks whether a username can be found on the configured Active Directory servers and reports
 * which groups it belongs to and which local roles those groups grant. execute validates the
 * input, loads every directory setting, then tries the enabled servers one at a time with a test
 * authentication provider until one returns an authentication. That authentication's authorities
 * are treated as group names and mapped to roles through the caller's remote role mapping. If
 * every server fails, the errors gathered along the way are reduced to one exception by
 * translateException.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.BadConfigException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.BadConnectionException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.DuplicateUserException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.InvalidArgumentException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.NoEnabledServerException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigException;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigInput;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.TestAdConfigOutput;
import com.velvera.ssm.usecase.directoryservice.testadconfiguration.UserNotFoundException;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.dao.DnsLookuperAuthenticationException;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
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
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class TestAdConfigInteractorImpl implements TestAdConfigInteractor {

    private static final long serialVersionUID = 1L;

    private static final Logger logger =
            LoggerFactory.getLogger(TestAdConfigInteractorImpl.class);

    /**
     * Sent as the credential in every lookup token built by checkUserExisted.
     */
    private static final String TEST_CREDENTIAL = null;

    /**
     * Source of all directory server settings; execute reads the full list on each call, and only
     * entries with isEnabled true are tried.
     */
    private final DirectoryServiceSettingRepository adDirectoryServiceSettingRepository;
    private final LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory;
    private final IRoleMappingManager roleMappingManager;

    public TestAdConfigInteractorImpl(DirectoryServiceSettingRepository adDirectoryServiceSettingRepository,
            LdapAuthenticationProviderFactory ldapAuthenticationProviderFactory, IRoleMappingManager roleMappingManager) {
        this.adDirectoryServiceSettingRepository = adDirectoryServiceSettingRepository;
        this.ldapAuthenticationProviderFactory = ldapAuthenticationProviderFactory;
        this.roleMappingManager = roleMappingManager;
    }

    @Override
    public void execute(TestAdConfigInput input, TestAdConfigOutput output) throws TestAdConfigException {
        // Runs first so that getAuthentication can call get() on a username known to be present,
        // and so that a bad role mapping is rejected before any server is contacted.
        verifyInput(input);

        List<ILDAPConfig> adConfigs = adDirectoryServiceSettingRepository.list();
        // Needs at least one enabled configuration; an empty settings list also ends here.
        if (!checkAvailableConfig(adConfigs)) {
            throw new NoEnabledServerException();
        }

        Map<RoleEnum, Set<String>> map = convertToRoleMapping(input.getRemoteRoleMapping());

        List<Throwable> errorCollector = new ArrayList<>();
        Optional<Authentication> opt = getAuthentication(input, adConfigs, errorCollector);
        // No server yielded an authentication. translateException throws on every path, so this
        // return is never reached once it is called.
        if (!opt.isPresent()) {
            translateException(errorCollector);
            return;
        }

        String[] groups = getGroupsArrayFromAuthentication(opt);
        // Roles come from the unsorted groups and the caller's mapping in AD mode; only afterwards
        // are groups sorted and roles turned into display names for output.
        RoleEnum[] roles = roleMappingManager.mapToRoles(ILDAPConfig.LDAPType.AD, map, groups);
        List<String> groupList = convertToSortedGroup(groups);
        List<String> roleList = convertToRoleList(roles);
        output.setGroups(groupList);
        output.setRoles(roleList);
    }

    /**
     * Picks one exception from all server errors by priority: a duplicate match first, then user
     * not found, then all network errors, then a DNS lookup error, else bad config. For example,
     * [CommunicationException, UsernameNotFoundException] gives UserNotFoundException because the
     * user check comes before the network check.
     */
    private void translateException(List<Throwable> errorCollector) throws TestAdConfigException {
        // Empty only when every enabled server returned null without throwing, so the user is
        // reported as not found.
        if (errorCollector.isEmpty()) {
            throw new UserNotFoundException();
        }

        // Unwraps one level of the Spring wrappers so the real cause's type drives the checks
        // below.
        List<Throwable> refineErrorList = arrangeException(errorCollector);
        refineErrorList.forEach(ex -> logger.error("Test AD Config Failed", ex));

        Optional<Throwable> isDuplicate =
                refineErrorList.stream().filter(IncorrectResultSizeDataAccessException.class::isInstance).findAny();
        if (isDuplicate.isPresent()) {
            throw new DuplicateUserException(isDuplicate.get());
        }

        Optional<Throwable> isUserNotFound = refineErrorList.stream().filter(UsernameNotFoundException.class::isInstance).findAny();
        if (isUserNotFound.isPresent()) {
            throw new UserNotFoundException(isUserNotFound.get());
        }

        // Every error must be network-level; [CommunicationException, SSLException] matches, but
        // adding one UncategorizedLdapException with no cause makes it fall through to the later
        // checks.
        if (refineErrorList.stream().allMatch(ex -> ex instanceof CommunicationException
                || ex instanceof SSLException || ex instanceof SocketException)) {
            throw new BadConnectionException();
        }
        
        if (refineErrorList.stream().anyMatch(ex -> ex instanceof DirectoryServiceDnsLookuperException)) {
            // Fully qualified because its simple name clashes with the imported
            // DirectoryServiceDnsLookuperException tested on the line above.
            throw new com.velvera.ssm.usecase.directoryservice.testadconfiguration.DirectoryServiceDnsLookuperException();
        }
        throw new BadConfigException();
    }

    /**
     * All three roles are pre-filled with empty sets, so the lookup below finds a set for each of
     * these roles and unmapped roles still appear in the result. LinkedHashSet keeps the order the
     * mappings were given.
     */
    private Map<RoleEnum, Set<String>> convertToRoleMapping(List<RemoteRoleMapping> list) {
        Map<RoleEnum, Set<String>> map = new EnumMap<>(RoleEnum.class);
        map.put(RoleEnum.ADMINISTRATOR, new LinkedHashSet<>());
        map.put(RoleEnum.OPERATOR, new LinkedHashSet<>());
        map.put(RoleEnum.USER, new LinkedHashSet<>());

        if (list == null) {
            return map;
        }

        for (RemoteRoleMapping remoteRoleMapping : list) {
            String localUserRole = remoteRoleMapping.getLocalUserRole();
            RoleEnum role = RoleEnum.toRoleEnumByDisplayName(localUserRole);
            // Two mappings with the same local role and the same remote name leave a single entry
            // in that role's set.
            map.get(role).add(remoteRoleMapping.getRemoteUser());
        }
        return map;
    }

    private void verifyInput(TestAdConfigInput input) throws TestAdConfigException {
        checkRequiredFields(input);
        verifyRemoteRoleMapping(input.getRemoteRoleMapping());
    }

    private void checkRequiredFields(TestAdConfigInput input) throws TestAdConfigException {
        verifyField(input.getUsername(), "UserName");
    }

    /**
     * A whitespace-only value counts as missing; for example, "  " for the username raises
     * ArgumentRequiredException naming "UserName".
     */
    private void verifyField(Optional<String> field, String fieldKey) throws TestAdConfigException {
        if (field.isPresent() && !field.get().trim().isEmpty()) {
            return;
        }
        throw new ArgumentRequiredException(Arrays.asList(fieldKey));
    }

    /**
     * A null mapping list is accepted. Otherwise the first invalid entry stops validation and the
     * rest are not checked.
     */
    private void verifyRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMapping) throws InvalidArgumentException {
        if (remoteRoleMapping == null) {
            return;
        }

        for (RemoteRoleMapping roleMapping : remoteRoleMapping) {
            if (!roleMapping.isValidRemoteRoleMapping()) {
                throw new InvalidArgumentException(Arrays.asList("RemoteRoleMapping"));
            }
        }
    }

    private boolean checkAvailableConfig(List<ILDAPConfig> adConfigs) {
        return adConfigs.stream().anyMatch(ILDAPConfig::isEnabled);
    }

    private AuthenticationProvider createProvider(ILDAPConfig cfg) {
        return ldapAuthenticationProviderFactory.createForTesting(cfg);
    }

    /**
     * Returns the provider's authentication, or null after recording the failure. A
     * DnsLookuperAuthenticationException is flattened into its inner exceptions so
     * translateException can classify each one separately.
     */
    private Authentication checkUserExisted(AuthenticationProvider provider, String username,
            List<Throwable> errorCollector) {
        UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(username, TEST_CREDENTIAL);
        try {
            return provider.authenticate(token);
        } catch (DnsLookuperAuthenticationException ex) {
            errorCollector.addAll(ex.getExceptions());
            return null;
        } catch (Exception ex) {
            errorCollector.add(ex);
            return null;
        }
    }

    private List<Throwable> arrangeException(List<Throwable> errorCollector) {
        return errorCollector.stream().map(ex -> {
            if (ex instanceof InternalAuthenticationServiceException || ex instanceof UncategorizedLdapException) {
                return ex.getCause() == null ? ex : ex.getCause();
            }
            return ex;
        }).collect(Collectors.toList());
    }

    private Optional<Authentication> getAuthentication(TestAdConfigInput input, List<ILDAPConfig> adConfigs,
            List<Throwable> errorCollector) {
        // The stream is lazy and findFirst stops at the first non-null result, so servers after a
        // successful one are never contacted and errors from earlier servers are discarded.
        return adConfigs.stream().filter(ILDAPConfig::isEnabled).map(this::createProvider)
                .map(provider -> checkUserExisted(provider, input.getUsername().get(), errorCollector))
                .filter(Objects::nonNull).findFirst();
    }

    private List<String> convertToRoleList(RoleEnum[] roles) {
        return Stream.of(roles).map(RoleEnum::getDisplayName).collect(Collectors.toList());
    }

    private List<String> convertToSortedGroup(String[] groups) {
        // Natural, case-sensitive String order: ["b", "A", "a"] becomes ["A", "a", "b"].
        return Stream.of(groups).sorted((s1, s2) -> s1.compareTo(s2)).collect(Collectors.toList());
    }

    /**
     * Precondition: opt must be present, which execute guarantees by returning early otherwise.
     */
    private String[] getGroupsArrayFromAuthentication(Optional<Authentication> opt) {
        Authentication authentication = opt.get();
        return authentication.getAuthorities()
                             .stream()
                             .map(GrantedAuthority::getAuthority)
                             .toArray(String[]::new);
    }



}
