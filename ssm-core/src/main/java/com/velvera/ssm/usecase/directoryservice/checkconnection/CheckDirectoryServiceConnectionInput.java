/*
 * Holds the directory service settings a user entered for a connection check as nullable fields,
 * and each getter wraps its field in Optional so callers test for presence instead of null. The
 * interactor reads these values during validation and, when the bind password is blank, may write
 * a stored password back through setBindPassword before building its LDAP configuration.
 */
package com.velvera.ssm.usecase.directoryservice.checkconnection;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

/**
 * <strong>Check Directory Service Connection
 * </strong>
 */
public class CheckDirectoryServiceConnectionInput implements Input {
    private static final long serialVersionUID = 1L;

    private String host;

    private String domainName;

    private Integer port;

    private String securityType;

    private Boolean anonymousAccess;

    private String bindDn;

    /**
     * Transient, so Java serialization leaves the password out and a deserialized input reports an
     * empty getBindPassword().
     */
    private transient String bindPassword;

    /**
     * Name of a stored configuration; the interactor uses it to look up a saved bind password only
     * when bindPassword is null or blank.
     */
    private String originName;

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

    public Optional<Integer> getPort() {
        return Optional.ofNullable(port);
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Optional<String> getSecurityType() {
        return Optional.ofNullable(securityType);
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public Optional<Boolean> getAnonymousAccess() {
        return Optional.ofNullable(anonymousAccess);
    }

    public void setAnonymousAccess(Boolean anonymousAccess) {
        this.anonymousAccess = anonymousAccess;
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

    public Optional<String> getOriginName() {
        return Optional.ofNullable(originName);
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }
}
