/*
 * Updates the LDAP search criteria and the remote role mappings in one pass. execute first
 * requires a stored LDAP setting, then validates the input, then writes the criteria through the
 * setting repository and the mappings through the role-mapping repository, and finally reloads the
 * role-mapping manager. Each check throws on the first bad field, so nothing is written when any
 * check fails. Required-field checks run before the format checks, which is why the later
 * Optional.get calls find a value.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.InvalidFormatException;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.LdapConfigNotExistException;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingException;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInput;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping.UpdateLdapGroupMappingOutput;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.LDAPConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.ldap.core.DefaultDnParserFactory;
import org.springframework.ldap.core.DnParser;
import org.springframework.ldap.core.ParseException;
import org.springframework.ldap.core.TokenMgrError;
import org.springframework.util.StringUtils;

public class UpdateLdapGroupMappingInteractorImpl implements UpdateLdapGroupMappingInteractor {

    private static final long serialVersionUID = 1L;
    /**
     * Used both for the existence check and to store the new search criteria.
     */
    private final DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository;
    /**
     * Reloaded at the end of each successful execute.
     */
    private final IRoleMappingManager roleMappingManager;
    /**
     * Stores the remote role mappings.
     */
    private final DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository;

    public UpdateLdapGroupMappingInteractorImpl(DirectoryServiceSettingRepository ldapDirectoryServiceSettingRepository,
            IRoleMappingManager roleMappingManager, DirectoryServiceRoleMappingRepository directoryServiceRoleMappingRepository) {
        this.ldapDirectoryServiceSettingRepository = ldapDirectoryServiceSettingRepository;
        this.roleMappingManager = roleMappingManager;
        this.directoryServiceRoleMappingRepository = directoryServiceRoleMappingRepository;
    }

    @Override
    public void execute(UpdateLdapGroupMappingInput input, UpdateLdapGroupMappingOutput output) throws UpdateLdapGroupMappingException {
        // Runs before validation, so a missing LDAP setting is reported even when the input is
        // also invalid.
        checkLdapSettingExist();
        verifyInput(input);
        updateSearchCriteria(input);
        // Mappings are saved under the LDAP type, after the search criteria have been written.
        directoryServiceRoleMappingRepository.modifyRemoteRoleMapping(input.getRemoteRoleMapping(), ILDAPConfig.LDAPType.LDAP);
        // Reached only when every earlier step returned without throwing.
        roleMappingManager.reload();
    }

    private void verifyInput(UpdateLdapGroupMappingInput input) throws UpdateLdapGroupMappingException{
        // Must come first: the get calls below assume each of the three Optionals holds a value.
        checkRequiredFields(input);
        verifyBaseDnFormat(input.getBaseDn().get());
        verifySearchFilterFormat(input.getUserSearchFilter().get(), "UserSearchFilter");
        verifySearchFilterFormat(input.getGroupSearchFilter().get(), "GroupSearchFilter");
        verifyRemoteRoleMapping(input.getRemoteRoleMapping());
    }

    private void checkLdapSettingExist() throws LdapConfigNotExistException {
        // An empty list from list() counts as no setting; any stored entry is enough to proceed.
        if (ldapDirectoryServiceSettingRepository.list().isEmpty()) {
            throw new LdapConfigNotExistException();
        }
    }

    private void updateSearchCriteria(UpdateLdapGroupMappingInput input) {
        // The two search bases are copied as given, with no required or format check, unlike the
        // other three fields.
        LDAPConfig.SearchCriteria criteria = new LDAPConfig.SearchCriteria();
        criteria.setBaseDn(input.getBaseDn().get());
        criteria.setUserSearchFilter(input.getUserSearchFilter().get());
        criteria.setUserSearchBase(input.getUserSearchBase());
        criteria.setGroupSearchFilter(input.getGroupSearchFilter().get());
        criteria.setGroupSearchBase(input.getGroupSearchBase());
        ldapDirectoryServiceSettingRepository.updateLDAPSearchCriteria(criteria);
    }

    private void checkRequiredFields(UpdateLdapGroupMappingInput input) throws UpdateLdapGroupMappingException {
        verifyField(input.getBaseDn(), "BaseDN");
        verifyField(input.getUserSearchFilter(), "UserSearchFilter");
        verifyField(input.getGroupSearchFilter(), "GroupSearchFilter");
    }
    
    private void verifyField(Optional<?> field, String fieldKey) throws UpdateLdapGroupMappingException {
        // A value whose toString is only whitespace, such as " ", counts as missing, and its field
        // key becomes the single argument.
        if (!field.isPresent() || field.get().toString().trim().isEmpty()) {
            throw new ArgumentRequiredException(Arrays.asList(fieldKey));
        }
    }

    private void verifyBaseDnFormat(String baseDn) throws UpdateLdapGroupMappingException{
        // Any whitespace rejects the base DN before parsing, so "dc=a, dc=b" fails because of the
        // space after the comma.
        Pattern spacePattern = Pattern.compile("\\s");
        Matcher spaceMatcher = spacePattern.matcher(baseDn);
        if (spaceMatcher.find()){
            throw new InvalidFormatException(Arrays.asList("BaseDN"));
        }
        // The quote-stripped form is what gets parsed.
        DnParser baseDnParser = DefaultDnParserFactory.createDnParser(unmangleCompositeName(baseDn));
        try {
            baseDnParser.dn();
        }
        catch (ParseException|TokenMgrError e) {
            throw new InvalidFormatException(Arrays.asList("BaseDN"));
        }
    }
    
    // The filter must contain the "{0}" placeholder for the user name.
    private void verifySearchFilterFormat(String searchFilter, String fieldKey) throws InvalidFormatException{
        // The pattern is searched with find, so "(uid={0})" passes and "(uid=0)" fails; the
        // placeholder may sit anywhere in the filter.
        Pattern searchFilterPattern = Pattern.compile(".*\\{0}.*");
        if (!searchFilterPattern.matcher(searchFilter).find()){
            throw new InvalidFormatException(Arrays.asList(fieldKey));
        }
    }
    
    private void verifyRemoteRoleMapping(List<RemoteRoleMapping> roleMapping) throws InvalidFormatException{
        // An empty mapping list passes, since anyMatch over no elements returns false.
        boolean hasAnyInvalidLocalUserRole = roleMapping.stream().anyMatch(role -> !role.isValidRemoteRoleMapping());
        if (hasAnyInvalidLocalUserRole){
            throw new InvalidFormatException(Arrays.asList("RemoteRoleMapping"));
        }
    }
    // Strips surrounding quotes and turns escaped backslash-quote sequences back into escaped quotes.
    private String unmangleCompositeName(String path) {
        String tempPath;

        // Quotes come off only when both ends have one, so "\"dc=a\"" becomes dc=a while "\"dc=a"
        // is kept as it is.
        if (path.startsWith("\"") && path.endsWith("\"")) {
            tempPath = path.substring(1, path.length() - 1);
        } else {
            tempPath = path;
        }
        // A backslash, backslash, quote sequence becomes a single backslash followed by a quote.
        tempPath = StringUtils.replace(tempPath, "\\\\\"", "\\\"");
        return tempPath;
    }
}
