/*
 * Request body for one IP access control filter rule: address, prefix length and policy, written
 * under their Redfish property names. Null fields are left out of the JSON, so only the values a
 * caller sets are sent.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POST body of one IP access control filter rule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilterRuleParam {
    @JsonProperty("Address")
    private String address;

    /**
     * Held as text, so it is written as a JSON string rather than a number.
     */
    @JsonProperty("PrefixLength")
    private String prefixLength;

    @JsonProperty("Policy")
    private String policy;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(String prefixLength) {
        this.prefixLength = prefixLength;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
