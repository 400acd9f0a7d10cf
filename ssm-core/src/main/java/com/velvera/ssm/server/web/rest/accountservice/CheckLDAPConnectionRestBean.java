/*
 * Mutable bean carrying the settings for an LDAP connection check under capitalized JSON keys:
 * security type, origin name, host, port, bind credentials, domain and whether to bind
 * anonymously. Its output passes through the "fieldsFilter" filter.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: check ldap connection, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class CheckLDAPConnectionRestBean {
    @JsonProperty("SecurityType")
    private String securityType;

    /**
     * Keyed "OriginName", where the other configuration beans of this package use "Name".
     */
    @JsonProperty("OriginName")
    private String originName;

    @JsonProperty("Host")
    private String host;

    @JsonProperty("BindDN")
    private String bindDN;

    @JsonProperty("BindPassword")
    private String bindPassword;

    /**
     * Primitive boolean: a body without "AnonymousAccess" leaves it false, so an absent key and an
     * explicit false cannot be told apart.
     */
    @JsonProperty("AnonymousAccess")
    private boolean anonymousAccess;

    @JsonProperty("DomainName")
    private String domainName;

    /**
     * Integer rather than int, so a missing "Port" stays null and can be told from 0; unboxing
     * getPort() into an int throws NullPointerException in that case.
     */
    @JsonProperty("Port")
    private Integer port;

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getBindDN() {
        return bindDN;
    }

    public void setBindDN(String bindDN) {
        this.bindDN = bindDN;
    }

    public String getBindPassword() {
        return bindPassword;
    }

    public void setBindPassword(String bindPassword) {
        this.bindPassword = bindPassword;
    }

    public boolean isAnonymousAccess() {
        return anonymousAccess;
    }

    public void setAnonymousAccess(boolean anonymousAccess) {
        this.anonymousAccess = anonymousAccess;
    }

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
}
