/*
 * Wraps one IPv6 address string as a JSON object with an Address key, so NetworkRestBean lists its
 * addresses as objects.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One IPv6 address of a network adapter.
 */
@JsonFilter("fieldsFilter")
public class Ipv6AddressRestBean {
    @JsonProperty("Address")
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Jackson needs this no-argument constructor to create the bean when reading, because
     * declaring the other constructor removes the implicit one.
     */
    public Ipv6AddressRestBean() {
    }

    public Ipv6AddressRestBean(String address) {
        this.address = address;
    }

}
