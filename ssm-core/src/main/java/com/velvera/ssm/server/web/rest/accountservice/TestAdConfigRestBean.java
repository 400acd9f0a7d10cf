/*
 * JSON bean pairing a UserName with a list of RemoteRoleMappingRestBean rows under the RoleMapping
 * key.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Null fields are omitted, and a filter with the id fieldsFilter must be registered for
 * serialization to succeed.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TestAdConfigRestBean {
    @JsonProperty(value = "UserName")
    private String userName;

    @JsonProperty(value = "RoleMapping")
    private List<RemoteRoleMappingRestBean> roleMapping;

    /**
     * No-argument constructor for Jackson, which then fills the fields through the setters.
     */
    public TestAdConfigRestBean() {

    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<RemoteRoleMappingRestBean> getRoleMapping() {
        return roleMapping;
    }

    public void setRoleMapping(List<RemoteRoleMappingRestBean> roleMapping) {
        this.roleMapping = roleMapping;
    }
}
