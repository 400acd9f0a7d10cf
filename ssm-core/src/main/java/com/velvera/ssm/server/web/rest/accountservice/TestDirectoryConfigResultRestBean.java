/*
 * JSON bean pairing a directory Group with its AssignedRole; null fields are omitted and the class
 * is Java-serializable.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializing to JSON needs an ObjectMapper with a filter registered under the id fieldsFilter.
 */
@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TestDirectoryConfigResultRestBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization working across recompiles as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    
    @JsonProperty(value = "Group")
    private String group;

    @JsonProperty(value = "AssignedRole")
    private String assignedRole;

    public TestDirectoryConfigResultRestBean() {

    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getAssignedRole() {
        return assignedRole;
    }

    public void setAssignedRole(String assignedRole) {
        this.assignedRole = assignedRole;
    }
}
