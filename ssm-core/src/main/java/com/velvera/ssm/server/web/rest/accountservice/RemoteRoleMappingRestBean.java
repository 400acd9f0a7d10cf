/*
 * One role-mapping row in JSON, pairing a RemoteGroup with the AssignedRole it maps to. The
 * presenters in this package fill it from RemoteRoleMapping objects.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Serializing needs a filter registered under fieldsFilter, and a null group or role is left out
 * of the JSON rather than written as null.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RemoteRoleMappingRestBean {
    @JsonProperty(value = "RemoteGroup")
    private String remoteGroup;

    @JsonProperty(value = "AssignedRole")
    private String assignedRole;

    public RemoteRoleMappingRestBean() {

    }

    public String getRemoteGroup() {
        return remoteGroup;
    }

    public void setRemoteGroup(String remoteGroup) {
        this.remoteGroup = remoteGroup;
    }

    public String getAssignedRole() {
        return assignedRole;
    }

    public void setAssignedRole(String assignedRole) {
        this.assignedRole = assignedRole;
    }

}
