/*
 * Carries one update request for an LDAP directory configuration. originName selects the stored
 * configuration, and every other field is exposed as an Optional in which null means not supplied.
 * The interactor copies only the supplied values, except for the bind DN and password, where an
 * absent value clears the stored one. No setter checks its argument; all validation happens in the
 * interactor.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapconfig;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class UpdateLdapConfigInput implements Input
{
    private static final long serialVersionUID = 1L;

    /**
     * This is the lookup key of the stored configuration, while name holds the name the
     * configuration will have after the update.
     */
    private String originName;

    private String name;
    private String host;
    private String domainName;
    private Integer port;

    private String securityType;
    private Boolean anonymousAccess;

    private String bindDn;
    /**
     * The field is transient, so the password is left out when the input is serialized and reads
     * back as null.
     */
    private transient String bindPassword;

    public String getOriginName()
    {
        return originName;
    }

    public void setOriginName(String originName)
    {
        this.originName = originName;
    }

    public Optional<String> getName()
    {
        return Optional.ofNullable(name);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Optional<String> getHost()
    {
        return Optional.ofNullable(host);
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public Optional<String> getDomainName()
    {
        return Optional.ofNullable(domainName);
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public Optional<Integer> getPort()
    {
        return Optional.ofNullable(port);
    }

    public void setPort(Integer port)
    {
        this.port = port;
    }

    public Optional<String> getSecurityType()
    {
        return Optional.ofNullable(securityType);
    }

    public void setSecurityType(String securityType)
    {
        this.securityType = securityType;
    }

    public Optional<Boolean> getAnonymousAccess()
    {
        return Optional.ofNullable(anonymousAccess);
    }

    public void setAnonymousAccess(Boolean anonymousAccess)
    {
        this.anonymousAccess = anonymousAccess;
    }

    public Optional<String> getBindDn()
    {
        return Optional.ofNullable(bindDn);
    }

    public void setBindDn(String bindDn)
    {
        this.bindDn = bindDn;
    }

    public Optional<String> getBindPassword()
    {
        return Optional.ofNullable(bindPassword);
    }

    public void setBindPassword(String bindPassword)
    {
        this.bindPassword = bindPassword;
    }
}
