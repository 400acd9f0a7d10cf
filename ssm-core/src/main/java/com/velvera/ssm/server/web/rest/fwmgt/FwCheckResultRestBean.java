package com.velvera.ssm.server.web.rest.fwmgt;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of fw check result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class FwCheckResultRestBean {
    @JsonProperty("PlanIDs")
    private List<String> planIds;

    public List<String> getPlanIds() {
        return planIds;
    }

    public void setPlanIds(List<String> planIds) {
        this.planIds = planIds;
    }
}
