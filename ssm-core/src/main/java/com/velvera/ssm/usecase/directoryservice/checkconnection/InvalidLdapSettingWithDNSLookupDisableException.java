package com.velvera.ssm.usecase.directoryservice.checkconnection;

import java.util.List;

/**
 *<p>
 * Input LDAP (LDAP)service configuration collocation check If there is a
 * conflict of data rules, throws the Exception.
 * <p>
 */
public class InvalidLdapSettingWithDNSLookupDisableException extends CheckDirectoryServiceConnectionException {
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param fieldNames field name
	 */
	public InvalidLdapSettingWithDNSLookupDisableException(List<String> fieldNames) {
		// Carries the names of fields that conflict with the LDAP settings while DNS lookup is
		// disabled.
		super(fieldNames);
	}
}
