/*
 * PATCH body holding only the ServiceEnabled flag. A null flag is omitted, so an instance with
 * nothing set is written as an empty object.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body that turns the IP access control on or off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpAccessControlParam {
    /**
     * A boxed Boolean, so "not set" (null, omitted) stays distinct from false.
     */
    @JsonProperty("ServiceEnabled")
    private Boolean serviceEnabled;

    public Boolean getServiceEnabled() {
        return serviceEnabled;
    }

    public void setServiceEnabled(Boolean serviceEnabled) {
        this.serviceEnabled = serviceEnabled;
    }
}
