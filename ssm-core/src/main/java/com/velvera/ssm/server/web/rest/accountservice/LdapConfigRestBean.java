/*
 * Holds LDAP connection settings as JSON with capitalized keys, a smaller set than
 * GetLdapConfigRestBean with no Priority, Enabled, LookupMethod or Url. AnonymousAccess and Port
 * are wrapper types, so a key left out of the JSON stays null, and callers can tell "not sent"
 * apart from false or 0. Writing it needs the "fieldsFilter" Jackson filter, which chooses the
 * keys that appear.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of ldap config, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class LdapConfigRestBean {
    /**
     * Null when the JSON omits the key; unboxing it into a boolean without a null check throws
     * NullPointerException.
     */
    @JsonProperty("AnonymousAccess")
    private Boolean anonymousAccess;

    @JsonProperty("SecurityType")
    private String securityType;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("BindDN")
    private String bindDN;

    @JsonProperty("BindPassword")
    private String bindPassword;

    @JsonProperty("Host")
    private String host;

    @JsonProperty("DomainName")
    private String domainName;

    /**
     * Null when omitted; no range check is made here.
     */
    @JsonProperty("Port")
    private Integer port;

    public Boolean getAnonymousAccess() {
        return anonymousAccess;
    }

    public void setAnonymousAccess(Boolean anonymousAccess) {
        this.anonymousAccess = anonymousAccess;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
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
