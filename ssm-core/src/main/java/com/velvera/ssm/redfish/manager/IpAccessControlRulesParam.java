/*
 * PATCH body that can send the enable flag and the full filter rule list together. Each
 * FilterRuleParam in the list also drops its own null fields, and fields left null here are not
 * sent.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * PATCH body that replaces the IP access control rules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpAccessControlRulesParam {
    @JsonProperty("ServiceEnabled")
    private Boolean serviceEnabled;

    /**
     * An empty list is still sent, as an empty JSON array, because NON_NULL drops only null
     * values.
     */
    @JsonProperty("FilterRules")
    private List<FilterRuleParam> filterRules;

    public Boolean getServiceEnabled() {
        return serviceEnabled;
    }

    public void setServiceEnabled(Boolean serviceEnabled) {
        this.serviceEnabled = serviceEnabled;
    }

    public List<FilterRuleParam> getFilterRules() {
        return filterRules;
    }

    public void setFilterRules(List<FilterRuleParam> filterRules) {
        this.filterRules = filterRules;
    }
}
