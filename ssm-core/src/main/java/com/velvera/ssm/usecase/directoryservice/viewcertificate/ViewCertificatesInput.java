package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

/**
 * The directory server whose certificates to view: host and port, or, with DNS lookup on, the domain name whose servers are looked up.
 */
public class ViewCertificatesInput implements Input {

    private static final long serialVersionUID = 1L;

    private String host;
    private Integer port;
    private String domainName;

    public Optional<String> getHost() {
        return Optional.ofNullable(host);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Optional<Integer> getPort() {
        return Optional.ofNullable(port);
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Optional<String> getDomainName() {
        return Optional.ofNullable(domainName);
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
