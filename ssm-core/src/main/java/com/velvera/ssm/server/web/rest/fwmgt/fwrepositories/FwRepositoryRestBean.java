/*
 * Describes one repository entry: its ID, name, category and address, all strings under
 * capitalized JSON keys and written through the "fieldsFilter" Jackson filter.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwrepositories;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of fw repository, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class FwRepositoryRestBean {
    /**
     * A String ID whose key ends in "ID", while FwCompliancePlanResultRestBean uses "PlanId", so
     * clients must match each key's exact capitalization.
     */
    @JsonProperty("RepositoryID")
    private String repositoryID;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Category")
    private String category;

    @JsonProperty("Address")
    private String address;

    public String getRepositoryID() {
        return repositoryID;
    }

    public void setRepositoryID(String repositoryID) {
        this.repositoryID = repositoryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
