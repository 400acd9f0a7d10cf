/*
 * Plain Jackson bean holding the settings for an AD connection check, bound to the JSON keys Host,
 * DomainName, SecurityType, BindDN, BindPassword and OriginName.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
public class CheckAdConnectionRestBean {
    @JsonProperty(value = "Host")
    private String host;

    @JsonProperty(value = "DomainName")
    private String domainName;

    @JsonProperty(value = "SecurityType")
    private String securityType;

    @JsonProperty(value = "BindDN")
    private String bindDN;

    /**
     * Holds the bind password exactly as given; the bean does no masking, unlike the Get
     * presenters, which write a placeholder.
     */
    @JsonProperty(value = "BindPassword")
    private String bindPassword;

    @JsonProperty(value = "OriginName")
    private String originName;

    /**
     * The public no-argument constructor lets Jackson create the bean before it calls the setters.
     */
    public CheckAdConnectionRestBean() {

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

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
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

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }
}
