/*
 * Keeps the mapping from remote directory users or groups to the three local roles in the
 * role-mapping properties file. Each role has one comma-joined value, under keys prefixed "ldap."
 * for LDAP and "ad." for any other type. Writing loads the file, replaces the three values for the
 * chosen type and writes the whole file back. Reading splits each value into mapping objects
 * tagged with the role's display name. Clearing reads the current list, blanks every remote user
 * and writes it back through the same path.
 */
package com.velvera.ssm.repository.directoryservice.impl;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceRoleMappingRepository;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.SpringPropConst;
import com.velvera.ssm.web.ldap.dao.DirectoryServiceRoleMappingException;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DirectoryServiceRoleMappingRepositoryImpl implements DirectoryServiceRoleMappingRepository {

    private static final String COMMA = ",";
    /**
     * Regex with a negative lookbehind: it splits only on commas not preceded by a backslash, so
     * "a\,b,c" yields "a\,b" and "c", with the backslash kept.
     */
    private static final String COMMA_NOT_ESCAPED = "(?<!\\\\),";

    @Override
    public void modifyRemoteRoleMapping(List<RemoteRoleMapping> roleMappings, ILDAPConfig.LDAPType type) {
        // The file is loaded first so that keys of the other directory type and any other entries
        // survive the rewrite below.
        Properties props = FileUtil.getProperties(SpringPropConst.ROLE_MAPPING_CONFIG);

        // Mappings whose local role matches none of the three roles are not written at all.
        String adminRoleMapping
                = generatePropValue(roleMappings, RoleEnum.ADMINISTRATOR);

        String operatorMapping
                = generatePropValue(roleMappings, RoleEnum.OPERATOR);

        String userMapping
                = generatePropValue(roleMappings, RoleEnum.USER);

        String adminMappingKey;
        String operatorMappingKey;
        String userMappingKey;
        // Any type other than LDAP is stored under the "ad." keys.
        if(type.equals(ILDAPConfig.LDAPType.LDAP)) {
            adminMappingKey = "ldap.mapping.admin";
            operatorMappingKey = "ldap.mapping.operator";
            userMappingKey = "ldap.mapping.user";
        } else {
            adminMappingKey = "ad.mapping.admin";
            operatorMappingKey = "ad.mapping.operator";
            userMappingKey = "ad.mapping.user";
        }


        props.setProperty(adminMappingKey, adminRoleMapping);
        props.setProperty(operatorMappingKey, operatorMapping);
        props.setProperty(userMappingKey, userMapping);

        try {
            // Rewrites the file from the full property set; an IOException is rethrown as
            // DirectoryServiceRoleMappingException with the original as cause.
            FileUtil.create(props, SpringPropConst.ROLE_MAPPING_CONFIG);
        } catch (IOException e) {
            throw new DirectoryServiceRoleMappingException(e.getMessage(), e);
        }
    }

    @Override
    public List<RemoteRoleMapping> getRemoteRoleMappings(ILDAPConfig.LDAPType type) {
        Properties props = FileUtil.getProperties(SpringPropConst.ROLE_MAPPING_CONFIG);

        String adminMappingKey;
        String operatorMappingKey;
        String userMappingKey;
        if(type.equals(ILDAPConfig.LDAPType.LDAP)) {
            adminMappingKey = "ldap.mapping.admin";
            operatorMappingKey = "ldap.mapping.operator";
            userMappingKey = "ldap.mapping.user";
        } else {
            adminMappingKey = "ad.mapping.admin";
            operatorMappingKey = "ad.mapping.operator";
            userMappingKey = "ad.mapping.user";
        }

        // getRoleMappings splits this value directly, so each of the three keys for the type is
        // expected to be present in the file.
        String adminRoleMapping = props.getProperty(adminMappingKey);

        String operatorMapping = props.getProperty(operatorMappingKey);

        String userMapping = props.getProperty(userMappingKey);

        List<RemoteRoleMapping> adminMappingList = getRoleMappings(adminRoleMapping, RoleEnum.ADMINISTRATOR);
        List<RemoteRoleMapping> operatorMappingList = getRoleMappings(operatorMapping, RoleEnum.OPERATOR);
        List<RemoteRoleMapping> userMappingList = getRoleMappings(userMapping, RoleEnum.USER);

        // Result order is all administrator mappings, then operator, then user, each in the order
        // stored in its value.
        return Stream.of(adminMappingList, operatorMappingList, userMappingList)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    public void clearRemoteRoleMapping(ILDAPConfig.LDAPType type) {
        // Blanking keeps the entry count, so two administrator mappings are written back as ",";
        // on the next read the empty pieces are filtered out and no mappings remain for that role.
        List<RemoteRoleMapping> roles = getRemoteRoleMappings(type)
                .stream()
                .map(ele -> {
                    ele.setRemoteUser("");
                    return ele;
                })
                .collect(Collectors.toList());
        modifyRemoteRoleMapping(roles, type);
    }

    /**
     * Joins the remote users of one role in list order; for example, administrator mappings grpA
     * and grpC with an operator mapping between them give "grpA,grpC", and no matches give an
     * empty string.
     */
    private String generatePropValue(List<RemoteRoleMapping> roleMappings, RoleEnum roleEnum) {
        return roleMappings.stream()
                .filter(i -> i.getLocalUserRole().equals(roleEnum.getDisplayName()))
                .map(RemoteRoleMapping::getRemoteUser)
                .collect(Collectors.joining(COMMA));
    }

    /**
     * An empty value splits into one empty piece, which the filter drops, so the result is an
     * empty list.
     */
    private List<RemoteRoleMapping> getRoleMappings(String roleMapping, RoleEnum roleEnum) {
        return Stream.of(roleMapping.split(COMMA_NOT_ESCAPED))
                .filter(i -> (!i.isEmpty()))
                .map(i -> {
                    RemoteRoleMapping mapping = new RemoteRoleMapping();
                    mapping.setLocalUserRole(roleEnum.getDisplayName());
                    mapping.setRemoteUser(i);
                    return mapping;
                })
                .collect(Collectors.toList());
    }

}
