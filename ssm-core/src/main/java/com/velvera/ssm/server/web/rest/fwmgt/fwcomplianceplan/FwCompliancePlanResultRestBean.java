/*
 * Pairs a plan ID with a location string under the JSON keys "PlanId" and "Location", written
 * through the "fieldsFilter" Jackson filter. Both stay null until set, and this bean does not
 * check the location's form.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of fw compliance plan result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class FwCompliancePlanResultRestBean {
    @JsonProperty("PlanId")
    private String planId;

    @JsonProperty("Location")
    private String location;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
