/*
 * Carries a user name, the LDAP search settings and the role mapping into the test use case. Each
 * string getter wraps its field with Optional.ofNullable, so an unset field and a null passed to a
 * setter both read as empty, while an empty string reads as present.
 */
package com.velvera.ssm.usecase.directoryservice.testconfiguration;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;

import java.util.List;
import java.util.Optional;

/**
 * An LDAP search setting and role mapping to try out by looking up one user, before it is saved.
 */
public class TestLdapConfigInput implements Input {

    /**
     * Java serialization compares this value, so changing it stops older serialized copies from
     * being read back.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String baseDn;
    private String userSearchFilter;
    private String userSearchBase;
    private String groupSearchFilter;
    private String groupSearchBase;
    private List<RemoteRoleMapping> remoteRoleMapping;

    public Optional<String> getUsername() {
        return Optional.ofNullable(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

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

    public Optional<String> getUserSearchBase() {
        return Optional.ofNullable(userSearchBase);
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

    public Optional<String> getGroupSearchBase() {
        return Optional.ofNullable(groupSearchBase);
    }

    public void setGroupSearchBase(String groupSearchBase) {
        this.groupSearchBase = groupSearchBase;
    }

    /**
     * Unlike the strings, the list is not wrapped: it comes back as stored and may be null.
     */
    public List<RemoteRoleMapping> getRemoteRoleMapping() {
        return remoteRoleMapping;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through.
     */
    public void setRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMapping) {
        this.remoteRoleMapping = remoteRoleMapping;
    }
}
