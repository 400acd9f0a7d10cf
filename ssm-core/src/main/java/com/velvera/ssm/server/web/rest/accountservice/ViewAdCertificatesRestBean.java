/*
 * Request body naming the domain and host whose certificates are to be viewed; unlike
 * ViewCertificatesRestBean it has no Port, and both fields stay null when their keys are absent.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: view ad certificates, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ViewAdCertificatesRestBean {
    @JsonProperty("DomainName")
    private String domainName;

    @JsonProperty("Host")
    private String host;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
