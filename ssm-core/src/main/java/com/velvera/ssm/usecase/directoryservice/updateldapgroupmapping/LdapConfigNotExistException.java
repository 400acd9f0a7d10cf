/*
 * Raised, with no message or arguments, when no LDAP directory-service setting is stored.
 */
package com.velvera.ssm.usecase.directoryservice.updateldapgroupmapping;

public class LdapConfigNotExistException extends UpdateLdapGroupMappingException {

    private static final long serialVersionUID = 1L;
}
