/*
 * JSON bean exposing a single nullable DnsLookup flag; with no NON_NULL setting, a null flag is
 * written as JSON null.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DnsLookupEnabledRestBean {
    @JsonProperty(value = "DnsLookup")
    private Boolean dnsLookup;

    public Boolean getDnsLookup() {
        return dnsLookup;
    }

    public void setDnsLookup(Boolean dnsLookUp) {
        this.dnsLookup = dnsLookUp;
    }
}
