/*
 * Holds one LDAP connection configuration as fields and converts it to and from
 * java.util.Properties. The Properties constructor first validates the input with checkProperties
 * and then reads each key. getProperties writes every key back, encoding the manager password and
 * writing null strings as "". getURL builds the connection URL from the protocol, the inherited
 * host, the port and the base DN. The search fields can be taken out as a SearchCriteria snapshot,
 * and copyFrom, equals and hashCode each extend the superclass version with this class's own
 * fields.
 */
package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.Properties;

/**
 * Configuration for LDAP.
 *
 */
public class LDAPConfig extends AbstractLDAPConfig {

    /**
     * Keys shared by the Properties constructor, checkProperties and getProperties; renaming one
     * means files written under the old key no longer load.
     */
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String SECURE_TYPE = "secureType";
    private static final String LDAP_HOST = "ldap.host";
    private static final String LDAP_ENABLED = "ldap.enabled";
    private static final String LDAP_PORT = "ldap.port";
    private static final String LDAP_MANAGER_DN = "ldap.managerDn";
    private static final String LDAP_MANAGER_PASSWORD = "ldap.managerPassword";
    private static final String LDAP_ANONYMOUS_ACCESS = "ldap.anonymousAccess";
    private static final String LDAP_DOMAIN = "ldap.domain";
    private static final String LDAP_LOOKUPMETHOD = "ldap.lookupMethod";
    private static final String LDAP_BASE_DN = "ldap.baseDn";
    private static final String LDAP_GROUP_SEARCH_FILTER = "ldap.groupSearchFilter";
    private static final String LDAP_GROUP_SEARCH_BASE = "ldap.groupSearchBase";
    private static final String LDAP_USER_SEARCH_FILTER = "ldap.userSearchFilter";
    private static final String LDAP_USER_SEARCH_BASE = "ldap.userSearchBase";

    /**
     * Must stay fixed for previously serialized instances to deserialize; Java serialization
     * compares it when reading.
     */
    private static final long serialVersionUID = -3012037209334344847L;

    /**
     * Saved under ldap.anonymousAccess, and part of equals and hashCode.
     */
    private boolean isAnonymousAccess;
    private String baseDn = "";
    private String groupSearchBase = "";
    /**
     * These defaults apply only to the no-arg constructor; the Properties constructor stores ""
     * for a missing filter instead.
     */
    private String groupSearchFilter = "uniqueMember={0}";
    private String userSearchFilter = "uid={0}";
    private String userSearchBase = "";

    /**
     * The range is not checked: checkProperties only requires an int, so a value such as "-1"
     * loads as -1.
     */
    private int port;

    /**
     * Starts as an enabled LDAP config with a null host and port 0.
     */
    public LDAPConfig() {
        // getProperties writes the type as LDAP regardless, so this only affects what getType()
        // returns before saving.
        setType(LDAPType.LDAP);
        setEnabled(true);
    }

    /**
     * checkProperties runs first, so the required keys exist and the port parse below cannot
     * throw; otherwise LDAPConfigException.
     */
    public LDAPConfig(Properties aProp) {
        if (checkProperties(aProp) == false) {
            throw new LDAPConfigException("Properties format is invlaide");
        }

        // checkProperties has already required this key to map to LDAPType.LDAP, so the type set
        // here is always LDAP.
        setType(LDAPType.of(aProp.getProperty(TYPE)));
        // A missing secureType is read as "NONE".
        setSecureType(SecureType.of(aProp.getProperty(SECURE_TYPE, "NONE")));

        // Boolean.valueOf yields false for anything but "true" in any case, including a missing
        // key.
        setEnabled(Boolean.valueOf(aProp.getProperty(LDAP_ENABLED)));
        setAnonymousAccess(Boolean.valueOf(aProp.getProperty(LDAP_ANONYMOUS_ACCESS)));
        setName(aProp.getProperty(NAME));
        String domain = aProp.getProperty(LDAP_DOMAIN);
        // A missing domain is stored as "" rather than null.
        setDomain(domain == null ? "" : domain);
        
        String lookupMethod = aProp.getProperty(LDAP_LOOKUPMETHOD);
        // A missing lookup method falls back to STATIC.
        setLookupMethod((lookupMethod == null ? LookupMethod.STATIC : LookupMethod.toLookupMethod(lookupMethod)));
        
        // Assigns the inherited host field directly; the key is required, but its value may be an
        // empty string.
        host = aProp.getProperty(LDAP_HOST);
        port = Integer.parseInt(aProp.getProperty(LDAP_PORT));
        setManagerDn(aProp.getProperty(LDAP_MANAGER_DN));
        // The password is stored encoded and decoded here; getProperties encodes it again, so the
        // two calls must stay paired.
        setManagerPassword(EncryptorUtil.decode(aProp.getProperty(LDAP_MANAGER_PASSWORD)));
        // Not required by checkProperties and given no default, so baseDn is null when the key is
        // absent; getURL checks for that.
        baseDn = aProp.getProperty(LDAP_BASE_DN);
        // A missing user search base becomes "", the same as the field default.
        userSearchBase = aProp.getProperty(LDAP_USER_SEARCH_BASE, "");
        // Missing search keys become "", not the field defaults.
        userSearchFilter = aProp.getProperty(LDAP_USER_SEARCH_FILTER, "");
        groupSearchBase = aProp.getProperty(LDAP_GROUP_SEARCH_BASE, "");
        groupSearchFilter = aProp.getProperty(LDAP_GROUP_SEARCH_FILTER, "");
    }

    public boolean isAnonymousAccess() {
        return isAnonymousAccess;
    }
    public void setAnonymousAccess(boolean aIsAnonymousAccess) {
        this.isAnonymousAccess = aIsAnonymousAccess;
    }

    public String getBaseDn() {
        return baseDn;
    }
    /**
     * null is stored as "", so getBaseDn never returns null after this setter.
     */
    public void setBaseDn(String baseDn) {
        if (baseDn == null) {
            this.baseDn = "";
        } else {
            this.baseDn = baseDn;
        }
    }

    public String getGroupSearchBase() {
        return groupSearchBase;
    }
    public void setGroupSearchBase(String aGroupSearchBase) {
        this.groupSearchBase = aGroupSearchBase;
        // Keeps groupSearchBase non-null, which equals relies on because it calls
        // groupSearchBase.equals directly.
        if (this.groupSearchBase == null) {
            this.groupSearchBase = "";
        }
    }

    public String getGroupSearchFilter() {
        return groupSearchFilter;
    }
    /**
     * Unlike the base setters, null is kept; getProperties writes it as "".
     */
    public void setGroupSearchFilter(String aGroupSearchAttr) {
        this.groupSearchFilter = aGroupSearchAttr;
    }

    public String getUserSearchFilter() {
        return userSearchFilter;
    }
    public void setUserSearchFilter(String aUserSearchAttr) {
        // As with the group filter, null is kept here and is written as "" by getProperties.
        this.userSearchFilter = aUserSearchAttr;
    }

    public String getUserSearchBase() {
        return userSearchBase;
    }
    public void setUserSearchBase(String aUserSearchBase) {
        this.userSearchBase = aUserSearchBase;
        // Keeps userSearchBase non-null for the direct userSearchBase.equals call in equals.
        if (this.userSearchBase == null) {
            this.userSearchBase = "";
        }
    }

    @Override
    public String getURL() {
        // For example, host "dc1", port 389 and baseDn "dc=ex,dc=com" give getProtocol() +
        // "dc1:389/dc=ex,dc=com". The host passes through NetUtils.escapeIpv6Address before the
        // colon and port are appended.
        StringBuilder sb = new StringBuilder();
        sb.append(getProtocol());
        sb.append(NetUtils.escapeIpv6Address(host));
        sb.append(":").append(port).append("/");
        // baseDn is null only after the Properties constructor ran without ldap.baseDn; the URL
        // then ends at "/".
        if (baseDn != null) {
            sb.append(baseDn);
        }
        return sb.toString();
    }

    @Override
    public Properties getProperties() {
        // Properties.setProperty throws NullPointerException on a null value, so every nullable
        // string below is replaced by "".
        Properties prop = new Properties();
        // Type is always written as LDAP, whatever getType() returns.
        prop.setProperty(TYPE, LDAPType.LDAP.toString());
        prop.setProperty(LDAP_ENABLED, Boolean.toString(isEnabled()));
        prop.setProperty(LDAP_ANONYMOUS_ACCESS, Boolean.toString(isAnonymousAccess()));

        prop.setProperty(LDAP_HOST, getHost() == null ? "" : getHost());
        prop.setProperty(LDAP_PORT, Integer.toString(getPort()));
        prop.setProperty(LDAP_MANAGER_DN, getManagerDn() == null ? "" : getManagerDn());
        // A null password is encoded as "", so the constructor's decode call always receives a
        // value for this key.
        prop.setProperty(LDAP_MANAGER_PASSWORD, EncryptorUtil.encode(getManagerPassword() == null ? "" : getManagerPassword()));
        prop.setProperty(NAME, getName() == null ? "" : getName());
        prop.setProperty(LDAP_DOMAIN, getDomain() == null ? "" : getDomain());
        // getLookupMethod() must not be null here.
        prop.setProperty(LDAP_LOOKUPMETHOD, getLookupMethod().getMethod());
        prop.setProperty(SECURE_TYPE, getSecureType().toString());

        // A null baseDn is written as "", so after a save and reload it comes back as "" instead
        // of null.
        prop.setProperty(LDAP_BASE_DN, getBaseDn() == null ? "" : getBaseDn());
        prop.setProperty(LDAP_USER_SEARCH_BASE, getUserSearchBase() == null ? "" : getUserSearchBase());
        prop.setProperty(LDAP_USER_SEARCH_FILTER, getUserSearchFilter() == null ? "" : getUserSearchFilter());
        prop.setProperty(LDAP_GROUP_SEARCH_BASE, getGroupSearchBase() == null ? "" : getGroupSearchBase());
        prop.setProperty(LDAP_GROUP_SEARCH_FILTER, getGroupSearchFilter() == null ? "" : getGroupSearchFilter());
        return prop;
    }

    /**
     * Check that the required properties exist.
     *
     *
     * @param aProp - Properties
     * @return boolean
     */
    public static boolean checkProperties(Properties aProp) {
        // Required keys are type (which must map to LDAP), name, ldap.enabled,
        // ldap.anonymousAccess, ldap.host, ldap.port, ldap.managerDn and ldap.managerPassword. All
        // other keys are optional. The first missing or invalid key returns false.
        if (aProp.containsKey(TYPE) == false)
            return false;

        if (LDAPType.of(aProp.getProperty(TYPE)) != LDAPType.LDAP)
            return false;

        if (aProp.containsKey(NAME) == false)
            return false;

        if (aProp.containsKey(LDAP_ENABLED) == false)
            return false;

        if (aProp.containsKey(LDAP_ANONYMOUS_ACCESS) == false)
            return false;
        
        if (aProp.containsKey(LDAP_HOST) == false)
            return false;

        if (aProp.containsKey(LDAP_PORT) == false)
            return false;

        try {
            // containsKey has already passed, so the argument is non-null; a non-numeric value
            // such as "" or "abc" returns false instead of throwing.
            Integer.parseInt(aProp.getProperty(LDAP_PORT));
        }
        catch (NumberFormatException ex) {
            return false;
        }

        if (aProp.containsKey(LDAP_MANAGER_DN) == false)
            return false;

        if (aProp.containsKey(LDAP_MANAGER_PASSWORD) == false)
            return false;

        return true;
    }

    @Override
    public void copyFrom(ILDAPConfig aOtherConfig) {
        // The superclass state is copied for any ILDAPConfig. This class's own fields are copied
        // only when the source is also an LDAPConfig; otherwise they keep their current values.
        super.copyFrom(aOtherConfig);
        if (aOtherConfig instanceof LDAPConfig) {
            LDAPConfig other = (LDAPConfig) aOtherConfig;
            this.isAnonymousAccess = other.isAnonymousAccess;
            this.port = other.port;
            this.host = other.host;
            this.baseDn = other.baseDn;
            this.userSearchFilter = other.userSearchFilter;
            this.userSearchBase  = other.userSearchBase;
            this.groupSearchFilter = other.groupSearchFilter;
            this.groupSearchBase  = other.groupSearchBase;
        }
    }

    /**
     * A snapshot: later setter calls on this config do not change the returned criteria.
     */
    SearchCriteria getSearchCriteria() {
        // Reads the fields directly, so a null baseDn from the Properties constructor is carried
        // into the criteria as null.
        SearchCriteria criteria = new SearchCriteria();
        criteria.baseDn = this.baseDn;
        criteria.groupSearchFilter = this.groupSearchFilter;
        criteria.groupSearchBase = this.groupSearchBase;
        criteria.userSearchFilter = this.userSearchFilter;
        criteria.userSearchBase = this.userSearchBase;
        return criteria;
    }

    /**
     * The search fields shared across LDAP configs, with the same defaults as LDAPConfig;
     * setBaseDn here keeps a null.
     */
    public static final class SearchCriteria implements Serializable {
        /**
         * Changing this breaks deserialization of previously serialized criteria.
         */
        private static final long serialVersionUID = -3751475591223589256L;
        private String baseDn = "";
        private String groupSearchBase = "";
        private String groupSearchFilter = "uniqueMember={0}";
        private String userSearchFilter = "uid={0}";
        private String userSearchBase = "";
        public String getBaseDn() {
            return baseDn;
        }
        /**
         * Unlike the base setters, null is stored as given.
         */
        public void setBaseDn(String aBaseDn) {
            this.baseDn = aBaseDn;
        }

        public String getGroupSearchBase() {
            return groupSearchBase;
        }
        public void setGroupSearchBase(String aGroupSearchBase) {
            this.groupSearchBase = aGroupSearchBase;
            if (this.groupSearchBase == null) {
                this.groupSearchBase = "";
            }
        }

        public String getGroupSearchFilter() {
            return groupSearchFilter;
        }
        public void setGroupSearchFilter(String aGroupSearchFilter) {
            this.groupSearchFilter = aGroupSearchFilter;
        }

        public String getUserSearchFilter() {
            return userSearchFilter;
        }
        public void setUserSearchFilter(String aUserSearchFilter) {
            this.userSearchFilter = aUserSearchFilter;
        }

        public String getUserSearchBase() {
            return userSearchBase;
        }
        public void setUserSearchBase(String aUserSearchBase) {
            this.userSearchBase = aUserSearchBase;
            if (this.userSearchBase == null) {
                this.userSearchBase = "";
            }
        }
    }

    @Override
    public boolean equals(Object aObj) {
        // The superclass comparison runs first, so two configs that differ in shared state are
        // unequal before any field here is checked.
        if (super.equals(aObj) == false) {
           return false;
        }
        if ((aObj instanceof LDAPConfig) == false) {
            return false;
        }
        LDAPConfig other = (LDAPConfig) aObj;
        if (this.isAnonymousAccess != other.isAnonymousAccess) {
            return false;
        }
        if (this.port != other.port) {
            return false;
        }
        // Objects.equals is needed because host is null after the no-arg constructor.
        if (Objects.equals(this.host, other.host) == false) {
            return false;
        }
        // Objects.equals is needed because baseDn can be null after the Properties constructor.
        if (Objects.equals(this.baseDn, other.baseDn) == false) {
            return false;
        }
        if (this.groupSearchBase.equals(other.groupSearchBase) == false) {
            return false;
        }
        if (Objects.equals(this.groupSearchFilter, other.groupSearchFilter) == false) {
            return false;
        }
        if (this.userSearchBase.equals(other.userSearchBase) == false) {
            return false;
        }
        if (Objects.equals(this.userSearchFilter, other.userSearchFilter) == false) {
            return false;
        }
        return true;
    }

    /**
     * Hashes super.hashCode() plus exactly the fields that equals compares, so two configs that
     * are equal get the same hash.
     */
    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements; the boolean and int are boxed.
        return Arrays.hashCode(new Object[] {
                super.hashCode(),
                this.isAnonymousAccess,
                this.port,
                this.host,
                this.baseDn,
                this.groupSearchBase,
                this.groupSearchFilter,
                this.userSearchBase,
                this.userSearchFilter
        });
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int aPort) {
        // Any int is accepted; getURL and getProperties use the value as given.
        this.port = aPort;
    }

}
