/*
 * Contract for one LDAP or Active Directory connection config, with enums for the directory type
 * and the secure transport and defaults for the optional getters. The static create method turns a
 * properties file named like "ldap2.properties" or "ad3.properties" into a config. It checks the
 * name against each type's pattern, loads the file and takes the list index from the digits. It
 * then builds the first concrete class whose checkProperties accepts the map.
 */
package com.velvera.ssm.web.ldap.dao;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Define interface for a LDAP config data.
 * Each LDAP config data should corresponding to an individual URL address.
 */
public interface ILDAPConfig extends Serializable,Cloneable  {
    public enum LDAPType {
        AD,LDAP;
        public static LDAPType of(String str) {
            try {
                // Case-insensitive. A null or unknown name is caught and returns null instead of
                // throwing.
                return valueOf(str.toUpperCase(Locale.ENGLISH));
            }catch(Exception ex) {
                return null;
            }
        }
        public String getPattern() {
            // For AD this gives "(ad)([0-9]+)\\.properties", which matches "ad12.properties" with
            // group 2 holding "12".
            return "(" + name().toLowerCase(Locale.ENGLISH) + ")([0-9]+)\\.properties";
        }
        public int fetchIndex(Path aPath) {
            return Optional.ofNullable(aPath)
                    .map(Path::getFileName)
                    .map(Path::toString).map(str -> {
                        Pattern pattern = Pattern.compile(getPattern());
                        Matcher m = pattern.matcher(str);
                        if(m.matches()) {
                            // A matching "ad12.properties" yields 12, while a null path or a
                            // non-matching name yields 0.
                            return Integer.parseInt(m.group(2));
                        }
                        return 0;
            })
            .orElse(0);
            
            
        }
        public boolean checkFileName(Path aPath) {
            return Optional.ofNullable(aPath)
                    .map(Path::getFileName)
                    .map(Path::toString)
                    .filter(str -> str.matches(getPattern()))
                    .isPresent();
        }
        
    }
    public enum SecureType {
        NONE,TLS,SSL;
        public static SecureType of(String str) {
            try {
                // Case-sensitive, unlike LDAPType.of. A null, unknown or lower-case name falls
                // back to NONE.
                return valueOf(str);
            }catch(Exception ex) {
                return NONE;
            }
        }
    }
    default LDAPType getType() {
        return LDAPType.LDAP;
    }
    default int getIndex() {
        return 1;
    }
    
    /**
     * @return properties of the LDAP config.
     */
    default Properties getProperties() {
        return new Properties();
    }
    default String getName() {
        return "";
    }
    default SecureType getSecureType() {
        return SecureType.NONE;
    }
    default String getURL() {
        return "";
    }
    default boolean isEnabled() {
        return true;
    }
    default String getManagerDn() {
        return "";
    }
    
    default boolean useHostVerifier() {
        return true;
    }
    
    void setHostVerifier(boolean aFlag);
    
    default <T extends ILDAPConfig> T cast() {
        // Unchecked cast, so a wrong target type fails at the caller's assignment, not here.
        return (T)this;
    }
    
    default void copyFrom(ILDAPConfig otherConfig) {}
    
    String getHost();
    void setHost(String aHost);
    
    int getPort();
    void setPort(int aPort);
    
    String getDomain();
    void setDomain(String aDomain);
    
    LookupMethod getLookupMethod();
    void setLookupMethod(LookupMethod aLookupMethod);
    
    ILDAPConfig clone();
    
    String getManagerPassword();
    
    
    static ILDAPConfig create(Path aPropertiesPath) {
        Optional<Properties> opt = Stream.of(aPropertiesPath)
        .filter(path -> Stream.of(LDAPType.values()).anyMatch(t -> t.checkFileName(path)))
        .map(Path::toFile)
        .filter(File::exists)
        .map(f -> FileUtil.getProperties(f.getPath()))
        .filter(Objects::nonNull)
        .findAny();
        if(!opt.isPresent()) {
            throw new LDAPConfigException("Properties format is invalid.");
        }
        // Takes the first positive index among the types. For "ldap2.properties" the AD pattern
        // fails and LDAP gives 2, while "ad0.properties" gives 0 for both types and falls back to
        // 1.
        int index = Stream.of(LDAPType.values())
        .map(t -> t.fetchIndex(aPropertiesPath))
        .filter(i -> i > 0).findAny().orElse(1);
        
        return opt.map(prop -> {
            // LDAPConfig is tried before ADConfig, and a map that neither accepts ends in the same
            // LDAPConfigException as an invalid file.
            if(LDAPConfig.checkProperties(prop)) {
                return new LDAPConfig(prop);
            }
            if(ADConfig.checkProperties(prop)) {
                return new ADConfig(prop);
            }
            return null;
        }).filter(Objects::nonNull).map(config -> config.setIndex(index))
        .orElseThrow(() -> new LDAPConfigException("Properties format is invalid."));
        
        
    }
}
