/*
 * Declares how collective role strings for an LDAP directory type become RoleEnum arrays,
 * optionally against an explicit role-to-names map. It also has reload and per-type clear
 * operations.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.Map;
import java.util.Set;

public interface IRoleMappingManager {
	public RoleEnum[] mapToRoles(ILDAPConfig.LDAPType aType, String... aCollectiveRole);
	public RoleEnum[] mapToRoles(ILDAPConfig.LDAPType aType, Map<RoleEnum, Set<String>> aRoleMap, String... aCollectiveRole);
	public void reload();
	public void clearProp(ILDAPConfig.LDAPType aType);
}
