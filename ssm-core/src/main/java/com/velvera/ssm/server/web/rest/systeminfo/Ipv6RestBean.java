/*
 * Holds one IPv6 address with its prefix length, nested inside IPMIRestBean's address list.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Ipv6RestBean {
    @JsonProperty("Address")
    private String address;
    @JsonProperty("PrefixLength")
    private Short prefixLength;

    /**
     * This package-private constructor is the only one, so code outside this package cannot create
     * instances, and Jackson finds no no-argument constructor to use when reading JSON into it.
     */
    Ipv6RestBean(String address, Short prefixLength) {
        this.address = address;
        this.prefixLength = prefixLength;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Short getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(Short prefixLength) {
        this.prefixLength = prefixLength;
    }
}
