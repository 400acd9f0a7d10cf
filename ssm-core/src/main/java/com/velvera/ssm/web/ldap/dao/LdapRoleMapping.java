/*
 * Maps directory group names to application roles using the group lists kept in
 * ROLE_MAPPING_CONFIG, with one set of lists for LDAP and one for AD. The two suppliers rebuild a
 * role-to-groups map from properties on every get(), reading the file unless a Properties object
 * was given at construction. mapToRoles asks the supplier for the directory type and matches the
 * group names against each role's set. clearProp blanks one type's entries, writes the file and
 * calls reload.
 */
package com.velvera.ssm.web.ldap.dao;

import com.google.common.base.Supplier;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.IRoleMappingManager;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.SpringPropConst;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapRoleMapping implements IRoleMappingManager, SpringPropConst
{
    /**
     * These are method references, not stored maps: each get() reads the properties and parses the
     * groups again.
     */
    private Supplier<Map<RoleEnum, Set<String>>> ldapCache = this::convertToLdapRoleMap;
    private Supplier<Map<RoleEnum, Set<String>>> adCache = this::convertToAdRoleMap;

    private static final Logger logger = LoggerFactory.getLogger(LdapRoleMapping.class);
    private Properties mProp;

    public LdapRoleMapping()
    {
    }

    public LdapRoleMapping(Properties aProp)
    {
        mProp = aProp;
    }

    @Override
    public void clearProp(ILDAPConfig.LDAPType type)
    {
        // When a Properties object was given, that same object is blanked and is also written to
        // ROLE_MAPPING_CONFIG.
        Properties prop = (mProp == null) ? FileUtil.getProperties(ROLE_MAPPING_CONFIG) : mProp;

        // Only the keys of the given type are blanked; a null type blanks nothing but still
        // rewrites the file.
        if (type == ILDAPConfig.LDAPType.AD)
        {
            prop.setProperty("ad.mapping.admin", "");
            prop.setProperty("ad.mapping.operator", "");
            prop.setProperty("ad.mapping.user", "");
        }

        if (type == ILDAPConfig.LDAPType.LDAP)
        {
            prop.setProperty("ldap.mapping.admin", "");
            prop.setProperty("ldap.mapping.operator", "");
            prop.setProperty("ldap.mapping.user", "");
        }

        try
        {
            FileUtil.create(prop, ROLE_MAPPING_CONFIG);
        }
        catch (IOException e)
        {
            // A failed write is only logged, and reload still runs.
            logger.error("can not create \"" + ROLE_MAPPING_CONFIG + "\"", e);
        }

        reload();
    }

    @Override
    public RoleEnum[] mapToRoles(ILDAPConfig.LDAPType type, String... aGroupNames)
    {
        // LDAP selects the LDAP map; AD and any other type, null included, select the AD map.
        Supplier<Map<RoleEnum, Set<String>>> cache = (type == ILDAPConfig.LDAPType.LDAP) ? ldapCache : adCache;
        Map<RoleEnum, Set<String>> map = cache.get();
        return mapToRoles(type, map, aGroupNames);
    }

    @Override
    public RoleEnum[] mapToRoles(ILDAPConfig.LDAPType type, Map<RoleEnum, Set<String>> map, String... aGroupNames)
    {
        // Each group adds every role whose set contains it exactly, so one group can yield several
        // roles. Duplicates are then removed and the result follows RoleEnum declaration order.
        // For example, groups {ops, x}, with ops listed under OPERATOR and USER, give [OPERATOR,
        // USER] if OPERATOR is declared first. No matching group gives an empty array.
        return Stream.of(aGroupNames)
                .map(g -> map.entrySet().stream()
                        .filter(en -> en.getValue().contains(g))
                        .map(en -> en.getKey())
                        .toArray(RoleEnum[]::new)
                ).flatMap(roles -> Stream.of(roles))
                .distinct()
                .sorted()
                .toArray(RoleEnum[]::new);
    }

    private Map<RoleEnum, Set<String>> convertToLdapRoleMap()
    {
        Properties prop = (mProp == null) ? FileUtil.getProperties(ROLE_MAPPING_CONFIG) : mProp;

        Map<RoleEnum, Set<String>> map = new HashMap<>();
        // A missing key reads as empty, which gives that role an empty group set.
        String ldapAdminStr = prop.getProperty("ldap.mapping.admin", "");
        map.put(RoleEnum.ADMINISTRATOR, parseGroupSet(ldapAdminStr));

        String ldapOprStr = prop.getProperty("ldap.mapping.operator", "");
        map.put(RoleEnum.OPERATOR, parseGroupSet(ldapOprStr));

        String ldapUserStr = prop.getProperty("ldap.mapping.user", "");
        map.put(RoleEnum.USER, parseGroupSet(ldapUserStr));

        return map;
    }

    private Map<RoleEnum, Set<String>> convertToAdRoleMap()
    {
        Properties prop = (mProp == null) ? FileUtil.getProperties(ROLE_MAPPING_CONFIG) : mProp;

        Map<RoleEnum, Set<String>> map = new HashMap<>();
        String adAdminStr = prop.getProperty("ad.mapping.admin", "");
        map.put(RoleEnum.ADMINISTRATOR, parseGroupSet(adAdminStr));
        String adOprStr = prop.getProperty("ad.mapping.operator", "");
        map.put(RoleEnum.OPERATOR, parseGroupSet(adOprStr));
        String adUserStr = prop.getProperty("ad.mapping.user", "");
        map.put(RoleEnum.USER, parseGroupSet(adUserStr));
        return map;
    }

    /**
     * For example, the loaded value ROLE_admins,Example\, Group gives {admins, Example\, Group}.
     * The escaping backslash is kept, spaces are not trimmed, and ROLE_ is removed at its first
     * occurrence anywhere in a piece. Empty pieces are dropped.
     */
    private Set<String> parseGroupSet(String... strs)
    {
        // Splits on commas not escaped by a backslash, e.g. ldap.mapping.admin = Example\\, Group,ssmAdmin
        return Stream.of(strs)
                .flatMap(s -> Stream.of(s.split("(?<!\\\\),")))
                .map(s -> s.replaceFirst("ROLE_", ""))
                .filter(s -> !StringUtil.isEmpty(s))
                .sorted()
                .collect(Collectors.toSet());
    }

    @Override
    public void reload()
    {
        // Points both suppliers back at the conversion methods, so the next mapToRoles call builds
        // its map from the properties.
        ldapCache = this::convertToLdapRoleMap;
        adCache = this::convertToAdRoleMap;
    }
}
