package com.velvera.ssm.server.web.rest.fwmgt;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data bean of the REST API, written to JSON with capitalized keys.
 */
public class FwCheckResultRestBean {
    @JsonProperty("PlanIds")
    private List<String> planIds;

    public List<String> getPlanIds() {
        return planIds;
    }

    public void setPlanIds(List<String> planIds) {
        this.planIds = planIds;
    }
}
