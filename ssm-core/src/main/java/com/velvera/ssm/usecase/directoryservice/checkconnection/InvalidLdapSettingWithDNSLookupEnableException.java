package com.velvera.ssm.usecase.directoryservice.checkconnection;

import java.util.List;

/**
 *<p>
 * Input LDAP (LDAP) after service configuration collocation check, conflict or absence of data rules
 * throws the Exception.
 * <p>
 */
public class InvalidLdapSettingWithDNSLookupEnableException  extends CheckDirectoryServiceConnectionException {
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param fieldNames field name
	 */
	public InvalidLdapSettingWithDNSLookupEnableException(List<String> fieldNames) {
		// The interactor passes "Host": a host must not be given while DNS lookup supplies the
		// servers.
		super(fieldNames);
	}
}
