package com.velvera.ssm.common.net.ssl;

/**
 * Checks the certificate that an LDAP server presents.
 */
public interface LDAPConnectionChecker {

	CertCheckResult checkLDAP(String hostname, int port);
}
