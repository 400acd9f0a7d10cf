package com.velvera.ssm.usecase.directoryservice.checkconnection;

/**
 * <p>
 * This exception occurs when the LDAP(LDAP)the service configuration verification
 *	performs a DNS SRV Record lookup process and throws this exception when the process is abnormal.
 * </p>
 */
public class DirectoryServiceDnsLookuperException extends CheckDirectoryServiceConnectionException {
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param t DNS lookup exception
	 */
	public DirectoryServiceDnsLookuperException(
			com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException t) {
		// Wraps the lookuper exception of the same simple name from the parent package, which is
		// why the parameter type is fully qualified.
		super (t);
	}
}
