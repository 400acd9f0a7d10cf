package com.velvera.ssm.callhome.rest.customer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of a successful POST: the new id and the absolute Location URL also sent in the header.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CreateCustomerRestResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("CustomerID")
    private String customerId;

    @JsonProperty("Location")
    private String location;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
