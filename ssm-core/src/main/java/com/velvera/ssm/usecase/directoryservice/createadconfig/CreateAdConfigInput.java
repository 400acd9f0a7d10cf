/*
 * Holds the caller-supplied fields for creating an AD configuration, each returned as an Optional
 * that is empty when the field was never set or was set to null. The setters accept any string,
 * blank ones included, and the interactor decides what is required and well formed. bindPassword
 * is transient, so default Java serialization leaves it out and a deserialized copy reports an
 * empty password.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class CreateAdConfigInput implements Input {

    private static final long serialVersionUID = 1L;

    private String name;
    private String host;
    private String domainName;
    private String securityType;
    private String bindDn;
    private transient String bindPassword;

    public Optional<String> getName() {
        return Optional.ofNullable(this.name);
    }

    public void setName(String name) { this.name = name; }

    public Optional<String> getHost() {
        return Optional.ofNullable(this.host);
    }

    public void setHost(String host) { this.host = host; }

    public Optional<String> getDomainName() {
        return Optional.ofNullable(this.domainName);
    }

    public void setDomainName(String domainName) { this.domainName = domainName; }

    public Optional<String> getSecurityType() {
        return Optional.ofNullable(this.securityType);
    }

    public void setSecurityType(String securityType) { this.securityType = securityType; }

    public Optional<String> getBindDn() {
        return Optional.ofNullable(this.bindDn);
    }

    public void setBindDn(String bindDn) { this.bindDn = bindDn; }

    public Optional<String> getBindPassword() {
        return Optional.ofNullable(this.bindPassword);
    }

    public void setBindPassword(String bindPassword) { this.bindPassword = bindPassword; }
}
