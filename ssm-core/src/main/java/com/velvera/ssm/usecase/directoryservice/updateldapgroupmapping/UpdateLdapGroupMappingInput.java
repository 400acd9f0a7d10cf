/*
 * Holds the values a group mapping update stores. The base DN and the two search filters come back
 * as Optional, so a missing one reads as empty. The two search bases and the role mapping come
 * back as the raw field, which may be null.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;

import java.util.List;
import java.util.Optional;

/**
 * The LDAP search criteria and the role mapping to store. Base DN and both search filters are required; the search bases are optional.
 */
public class UpdateLdapGroupMappingInput implements Input {

    private static final long serialVersionUID = 1L;

    private String baseDn;
    private String userSearchFilter;
    private String userSearchBase;
    private String groupSearchFilter;
    private String groupSearchBase;
    private List<RemoteRoleMapping> remoteRoleMapping;

    public Optional<String> getBaseDn() {
        return Optional.ofNullable(baseDn);
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public Optional<String> getUserSearchFilter() {
        return Optional.ofNullable(userSearchFilter);
    }

    public void setUserSearchFilter(String userSearchFilter) {
        this.userSearchFilter = userSearchFilter;
    }

    /**
     * Plain String, not Optional: an unset search base is returned as null, and callers must check
     * for it.
     */
    public String getUserSearchBase() {
        return userSearchBase;
    }

    public void setUserSearchBase(String userSearchBase) {
        this.userSearchBase = userSearchBase;
    }

    public Optional<String> getGroupSearchFilter() {
        return Optional.ofNullable(groupSearchFilter);
    }

    public void setGroupSearchFilter(String groupSearchFilter) {
        this.groupSearchFilter = groupSearchFilter;
    }

    /**
     * Same as the user search base: null when unset.
     */
    public String getGroupSearchBase() {
        return groupSearchBase;
    }

    public void setGroupSearchBase(String groupSearchBase) {
        this.groupSearchBase = groupSearchBase;
    }

    public List<RemoteRoleMapping> getRemoteRoleMapping() {
        return remoteRoleMapping;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through.
     */
    public void setRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMapping) {
        this.remoteRoleMapping = remoteRoleMapping;
    }
}
