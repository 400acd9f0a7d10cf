/*
 * Carries one LDAP configuration as JSON, with each private field bound to a capitalized key
 * through @JsonProperty and exposed by plain getter and setter pairs. Jackson writes it through
 * the filter registered as "fieldsFilter". The ObjectMapper that writes it must supply that
 * filter, and the filter decides which keys reach the output. The class holds no logic and does
 * not check or relate its fields. For example, Url, Host and Port are stored side by side, and
 * none is derived from the others.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of get ldap config, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class GetLdapConfigRestBean {
    /**
     * Primitive int, so a JSON body without Priority leaves 0, and callers cannot tell an absent
     * value from an explicit 0.
     */
    @JsonProperty("Priority")
    private int priority;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("SecurityType")
    private String securityType;

    /**
     * Primitive like AnonymousAccess, so a missing key reads as false rather than null.
     */
    @JsonProperty("Enabled")
    private boolean enabled;

    @JsonProperty("BindDN")
    private String bindDN;

    @JsonProperty("LookupMethod")
    private String lookupMethod;

    /**
     * Stored as given with no range check; 0 is also what remains when the key is absent.
     */
    @JsonProperty("Port")
    private int port;

    @JsonProperty("BindPassword")
    private String bindPassword;

    @JsonProperty("AnonymousAccess")
    private boolean anonymousAccess;

    @JsonProperty("Url")
    private String url;

    @JsonProperty("Host")
    private String host;

    @JsonProperty("DomainName")
    private String domainName;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getBindDN() {
        return bindDN;
    }

    public void setBindDN(String bindDN) {
        this.bindDN = bindDN;
    }

    public String getLookupMethod() {
        return lookupMethod;
    }

    public void setLookupMethod(String lookupMethod) {
        this.lookupMethod = lookupMethod;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
