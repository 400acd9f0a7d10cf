/*
 * Mutable request holder for updating an AD setting. Every field except originName is read back as
 * an Optional, so an unset field yields Optional.empty() rather than null. getOriginName returns
 * the raw string, which may be null.
 */
package com.velvera.ssm.usecase.directoryservice.updateadconfig;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class UpdateAdConfigInput implements Input {

    private static final long serialVersionUID = 1L;

    private String originName;
    private String name;
    private String host;
    private String domainName;
    private String securityType;
    private String bindDn;
    /**
     * Marked transient, so Java serialization leaves the bind password out, and a deserialized
     * copy reports it as empty.
     */
    private transient String bindPassword;

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public Optional<String> getHost() {
        return Optional.ofNullable(host);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Optional<String> getDomainName() {
        return Optional.ofNullable(domainName);
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public Optional<String> getSecurityType() {
        return Optional.ofNullable(securityType);
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public Optional<String> getBindDn() {
        return Optional.ofNullable(bindDn);
    }

    public void setBindDn(String bindDn) {
        this.bindDn = bindDn;
    }

    public Optional<String> getBindPassword() {
        return Optional.ofNullable(bindPassword);
    }

    public void setBindPassword(String bindPassword) {
        this.bindPassword = bindPassword;
    }
}
