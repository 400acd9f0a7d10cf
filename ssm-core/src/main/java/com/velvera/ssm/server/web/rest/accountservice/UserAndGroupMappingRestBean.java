/*
 * Holds how LDAP users and groups are found and mapped to roles: a base DN, search bases and
 * filters for users and for groups, and a list of role mappings, each bound to a capitalized JSON
 * key. The strings are kept as given, and nothing here parses or checks DN or filter syntax. Any
 * field whose key is absent stays null, and the "fieldsFilter" Jackson filter decides which keys
 * are written.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of user and group mapping, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class UserAndGroupMappingRestBean {
    @JsonProperty("BaseDN")
    private String baseDN;

    @JsonProperty("UserSearchFilter")
    private String userSearchFilter;

    @JsonProperty("UserSearchBase")
    private String userSearchBase;

    @JsonProperty("GroupSearchFilter")
    private String groupSearchFilter;

    @JsonProperty("GroupSearchBase")
    private String groupSearchBase;

    /**
     * The getter returns the stored list itself, so changes made through it show up in this bean;
     * null when RoleMapping is not sent.
     */
    @JsonProperty("RoleMapping")
    private List<RemoteRoleMappingRestBean> roleMapping;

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

    public String getUserSearchBase() {
        return userSearchBase;
    }

    public void setUserSearchBase(String userSearchBase) {
        this.userSearchBase = userSearchBase;
    }

    public String getGroupSearchFilter() {
        return groupSearchFilter;
    }

    public void setGroupSearchFilter(String groupSearchFilter) {
        this.groupSearchFilter = groupSearchFilter;
    }

    public String getGroupSearchBase() {
        return groupSearchBase;
    }

    public void setGroupSearchBase(String groupSearchBase) {
        this.groupSearchBase = groupSearchBase;
    }

    public List<RemoteRoleMappingRestBean> getRoleMapping() {
        return roleMapping;
    }

    public void setRoleMapping(List<RemoteRoleMappingRestBean> roleMapping) {
        this.roleMapping = roleMapping;
    }
}
