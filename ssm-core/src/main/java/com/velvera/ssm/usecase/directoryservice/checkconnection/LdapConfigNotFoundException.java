package com.velvera.ssm.usecase.directoryservice.checkconnection;

/**
 * <p>
 * When does not setting LDAP (LDAP) service configuration ,throws the Exception.
 * </p>
 */
public class LdapConfigNotFoundException extends CheckDirectoryServiceConnectionException {
    /**
     * Has no cause and no fields. Thrown when originName matches no stored configuration.
     */
    private static final long serialVersionUID = 1L;
}
