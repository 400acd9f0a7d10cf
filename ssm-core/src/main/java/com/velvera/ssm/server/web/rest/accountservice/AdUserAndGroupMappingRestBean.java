/*
 * JSON response body wrapping AD role mappings under the RoleMapping key.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Serializing needs an ObjectMapper with a filter registered under fieldsFilter, and NON_NULL
 * drops RoleMapping from the output while it is null.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdUserAndGroupMappingRestBean {
    @JsonProperty(value = "RoleMapping")
    private List<RemoteRoleMappingRestBean> roleMapping;

    public AdUserAndGroupMappingRestBean() {

    }

    public List<RemoteRoleMappingRestBean> getRoleMapping() {
        return roleMapping;
    }

    public void setRoleMapping(List<RemoteRoleMappingRestBean> roleMapping) {
        this.roleMapping = roleMapping;
    }
}
