/*
 * Defines how remote role mappings are kept for each LDAP type, with operations to modify, read
 * and clear the list for a given type.
 */
package com.velvera.ssm.repository.directoryservice;

import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.List;

public interface DirectoryServiceRoleMappingRepository {
    void modifyRemoteRoleMapping(List<RemoteRoleMapping> remoteRoleMappings ,ILDAPConfig.LDAPType type) ;
    List<RemoteRoleMapping> getRemoteRoleMappings(ILDAPConfig.LDAPType type);
    void clearRemoteRoleMapping(ILDAPConfig.LDAPType type);
}
