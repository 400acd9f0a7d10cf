/*
 * Request body naming a domain, host and port whose certificates are to be viewed, with
 * capitalized JSON keys, written through the "fieldsFilter" Jackson filter.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: view certificates, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ViewCertificatesRestBean {
    @JsonProperty("DomainName")
    private String domainName;

    /**
     * Integer, so a body without Port leaves null instead of 0; no range check is made.
     */
    @JsonProperty("Port")
    private Integer port;

    @JsonProperty("Host")
    private String host;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
