/*
 * Active Directory variant of the LDAP config that adds a port, defaulting to 389, and converts to
 * and from a flat Properties map whose directory keys carry an "ad." prefix. The Properties
 * constructor rejects maps that checkProperties refuses, decodes the stored manager password and
 * fills the inherited fields through their setters. getProperties writes the same keys back, with
 * the password encoded and nulls written as empty strings. copyFrom, equals and hashCode extend
 * the base versions with the host.
 */
package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.util.Arrays;
import java.util.Properties;

public class ADConfig extends AbstractLDAPConfig {

    private static final String TYPE = "type";
    private static final String SECURE_TYPE = "secureType";
    private static final String NAME = "name";
    private static final String AD_ENABLED = "ad.enabled";
    private static final String AD_MANAGER_PASSWORD = "ad.managerPassword";
    private static final String AD_MANAGER_DN = "ad.managerDn";
    private static final String AD_HOST = "ad.host";
    private static final String AD_DOMAIN = "ad.domain";
    private static final String AD_LOOKUPMETHOD = "ad.lookupMethod";

    private static final long serialVersionUID = -4213234186378362633L;
    
    /**
     * The port is not among the keys written by getProperties or read by the Properties
     * constructor, so a config rebuilt from its properties starts again at 389.
     */
    private int port = 389;


    public ADConfig() {
        setType(LDAPType.AD);
        setEnabled(true);
    }

    /**
     * Leaves the index at its base default of -1, and ILDAPConfig.create sets it afterwards from
     * the file name. A missing lookup method becomes STATIC, and a missing or unknown secure type
     * becomes NONE.
     */
    public ADConfig(Properties aProp){
        if(!checkProperties(aProp)) {
            throw new LDAPConfigException("Properties format is invlaide");
        }
        domain = aProp.getProperty(AD_DOMAIN);
        host = aProp.getProperty(AD_HOST);
        String lookupMethod = aProp.getProperty(AD_LOOKUPMETHOD);
        setLookupMethod(lookupMethod == null ? LookupMethod.STATIC : LookupMethod.toLookupMethod(lookupMethod));
        setManagerDn(aProp.getProperty(AD_MANAGER_DN));
        setManagerPassword(EncryptorUtil.decode(aProp.getProperty(AD_MANAGER_PASSWORD)));
        // Boolean.valueOf yields true only for "true" in any letter case, so any other text
        // disables the config.
        setEnabled(Boolean.valueOf(aProp.getProperty(AD_ENABLED)));
        setName(aProp.getProperty(NAME));
        setSecureType(SecureType.of(aProp.getProperty(SECURE_TYPE, SecureType.NONE.name())));
        setType(LDAPType.of(aProp.getProperty(TYPE)));
    }

    @Override
    public String getURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(getProtocol()).append(NetUtils.escapeIpv6Address(host))
        .append(":").append(port).append("/");
        return sb.toString();
    }
    
    /**
     * Requires the type to parse to AD and the host, domain, enabled, manager DN and manager
     * password keys to be present. Name, secure type and lookup method are optional.
     */
    public static boolean checkProperties(Properties aProp){
        if(!aProp.containsKey(TYPE)) {
            return false;
        }
        if(LDAPType.of(aProp.getProperty(TYPE)) != LDAPType.AD) {
            return false;
        }
        if(!aProp.containsKey(AD_HOST)) {
            return false;
        }
        if(!aProp.containsKey(AD_DOMAIN)) {
            return false;
        }
        if(!aProp.containsKey(AD_ENABLED)) {
            return false;
        }
        if(!aProp.containsKey(AD_MANAGER_DN)) {
            return false;
        }
        if(!aProp.containsKey(AD_MANAGER_PASSWORD)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public Properties getProperties() {
        Properties prop = new Properties();
        prop.setProperty(TYPE, LDAPType.AD.toString());
        prop.setProperty(AD_ENABLED, Boolean.toString(isEnabled()));
        prop.setProperty(AD_HOST, getHost() == null ? "" : getHost());
        prop.setProperty(AD_DOMAIN, getDomain() == null ? "" : getDomain());
        prop.setProperty(AD_LOOKUPMETHOD, getLookupMethod().getMethod());
        prop.setProperty(AD_MANAGER_DN, getManagerDn() == null ? "" : getManagerDn());
        prop.setProperty(AD_MANAGER_PASSWORD, EncryptorUtil.encode(getManagerPassword() == null ? "" : getManagerPassword()));
        prop.setProperty(NAME, getName() == null ? "" : getName());
        prop.setProperty(SECURE_TYPE, getSecureType().toString());
        return prop;
    }

    @Override
    public void copyFrom(ILDAPConfig aOtherConfig) {
        super.copyFrom(aOtherConfig);
        if(aOtherConfig instanceof ADConfig) {
            ADConfig other = (ADConfig)aOtherConfig;
            host = other.host;
        }
    }

    @Override
    public boolean equals(Object aObj) {
        if(!super.equals(aObj)) {
            return false;
        }
        if(!(aObj instanceof ADConfig)) {
            return false;
        }

        ADConfig other = (ADConfig)aObj;
        if(!host.equals(other.host)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{super.hashCode(), host});
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

}
