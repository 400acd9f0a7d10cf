/*
 * Carries the settings used to test an LDAP configuration: a base DN, user and group search bases
 * and filters, a user name and a list of role mappings, each under a capitalized JSON key. It has
 * the same search and mapping fields as UserAndGroupMappingRestBean plus UserName, and no logic of
 * its own. All fields are references, so any key missing from the body stays null. Jackson writes
 * it through the "fieldsFilter" filter.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: test ldap config, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class TestLdapConfigRestBean {
    @JsonProperty("BaseDN")
    private String baseDN;

    @JsonProperty("UserSearchFilter")
    private String userSearchFilter;

    @JsonProperty("GroupSearchBase")
    private String groupSearchBase;

    @JsonProperty("UserSearchBase")
    private String userSearchBase;

    /**
     * Each JSON element is deserialized into a RemoteRoleMappingRestBean. The list is null when
     * the key is absent, and an empty JSON array gives an empty list, so callers must handle both
     * cases.
     */
    @JsonProperty("RoleMapping")
    private List<RemoteRoleMappingRestBean> roleMapping;

    @JsonProperty("UserName")
    private String userName;

    @JsonProperty("GroupSearchFilter")
    private String groupSearchFilter;

    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        this.baseDN = baseDN;
    }

    public String getUserSearchFilter() {
        return userSearchFilter;
    }

    public void setUserSearchFilter(String userSearchFilter) {
        this.userSearchFilter = userSearchFilter;
    }

    public String getGroupSearchBase() {
        return groupSearchBase;
    }

    public void setGroupSearchBase(String groupSearchBase) {
        this.groupSearchBase = groupSearchBase;
    }

    public String getUserSearchBase() {
        return userSearchBase;
    }

    public void setUserSearchBase(String userSearchBase) {
        this.userSearchBase = userSearchBase;
    }

    public List<RemoteRoleMappingRestBean> getRoleMapping() {
        return roleMapping;
    }

    public void setRoleMapping(List<RemoteRoleMappingRestBean> roleMapping) {
        this.roleMapping = roleMapping;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupSearchFilter() {
        return groupSearchFilter;
    }

    public void setGroupSearchFilter(String groupSearchFilter) {
        this.groupSearchFilter = groupSearchFilter;
    }
}
