/*
 * Shared state and behaviour for the concrete LDAP configs. It covers plain accessors over the
 * common fields, the URL scheme choice, a shallow clone, field copying between configs and value
 * equality. Subclasses read and write host and domain directly and extend copyFrom, equals and
 * hashCode with their own fields.
 */
package com.velvera.ssm.web.ldap.dao;

import java.util.Arrays;
import java.util.Objects;

abstract class AbstractLDAPConfig implements ILDAPConfig {
    private static final long serialVersionUID = -3914284363424431115L;
    private boolean enabled = true;
    private String name = "";
    private LDAPType type;
    private SecureType secureType = SecureType.NONE;
    /**
     * Stays -1 until ILDAPConfig.create assigns a value of at least 1 through setIndex.
     */
    private int index = -1;            //for indicate the config list index
    private boolean hostVerifier = true;
    private String managerDn;
    private String managerPassword;
    private LookupMethod lookupMethod;
    protected String host;
    protected String domain;

    public AbstractLDAPConfig() {}

    @Override
    public boolean useHostVerifier() {
        return hostVerifier;
    }

    @Override
    public void setHostVerifier(boolean aFlag) {
        hostVerifier = aFlag;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean aEnabled) {
        this.enabled = aEnabled;

    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    @Override
    public LDAPType getType() {
        return type;
    }

    public void setType(LDAPType aType) {
        this.type = aType;
    }

    @Override
    public SecureType getSecureType() {
        return secureType;
    }

    public void setSecureType(SecureType aSecureType) {
        this.secureType = aSecureType;
    }


    @Override
    public int getIndex() {
        return index;
    }

    /**
     * Package-private and returns this, so ILDAPConfig.create can set the index inside a stream
     * map step.
     */
    AbstractLDAPConfig setIndex(int aIndex) {
        this.index = aIndex;
        return this;
    }

    @Override
    public String getManagerDn() {
        return managerDn;
    }

    public void setManagerDn(String aManagerDn) {
        this.managerDn = aManagerDn;
    }

    @Override
    public String getManagerPassword() {
        return managerPassword;
    }

    public void setManagerPassword(String aManagerPassword) {
        this.managerPassword = aManagerPassword;
    }
    
    protected String getProtocol() {
        return secureType == SecureType.SSL ? "ldaps://" : "ldap://";
    }
    
    @Override
    public LookupMethod getLookupMethod() {
        // A null lookup method reads as STATIC, so ADConfig.getProperties can call getMethod on
        // the result without a null check.
        return lookupMethod == null ? LookupMethod.STATIC : lookupMethod;
    }

    @Override
    public void setLookupMethod(LookupMethod lookupMethod) {
        this.lookupMethod = lookupMethod;
    }

    @Override
    public ILDAPConfig clone() {
        try {
            // Makes a shallow copy with Object.clone, so the copy shares the same String and enum
            // references. Because ILDAPConfig extends Cloneable, Object.clone does not throw here.
            return (ILDAPConfig)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void copyFrom(ILDAPConfig aOtherConfig) {
        // Throws ClassCastException for an ILDAPConfig that does not extend this class. It copies
        // only the connection and lookup fields; name, enabled, index and hostVerifier keep their
        // values, and host is left to subclasses.
        AbstractLDAPConfig other = (AbstractLDAPConfig)aOtherConfig;
        managerDn = other.managerDn;
        managerPassword = other.managerPassword;
        secureType = other.secureType;
        type = other.type;
        domain = other.domain;
        lookupMethod = other.lookupMethod;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AbstractLDAPConfig))
            return false;
        AbstractLDAPConfig other = (AbstractLDAPConfig) obj;
        // Index and name are part of equality, so identical settings at two list positions are
        // unequal. Host and hostVerifier are not compared here.
        if (index != other.index)
            return false;
        if (!name.equals(other.name))
            return false;
        if (type != other.type)
            return false;
        if (secureType != other.secureType)
            return false;
        if (enabled != other.enabled)
            return false;
        if (!Objects.equals(managerDn, other.managerDn))
            return false;
        if (!Objects.equals(managerPassword, other.managerPassword))
            return false;
        if (!Objects.equals(domain, other.domain)){
            return false;
        }
        if (!Objects.equals(lookupMethod, other.lookupMethod)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, which keeps the two consistent.
        return Arrays.hashCode(new Object[]{index,name,type,secureType,enabled,managerDn,managerPassword,domain,lookupMethod});
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public void setHost(String addess) {
        this.host = addess;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void setDomain(String aDomain) {
        this.domain = aDomain;
    }

}
