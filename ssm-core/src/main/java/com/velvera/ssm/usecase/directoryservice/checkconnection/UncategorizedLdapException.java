package com.velvera.ssm.usecase.directoryservice.checkconnection;

/**
 * <p>
 * If there is an exception that is not defined, this exception will be thrown.
 * </p>
 */
public class UncategorizedLdapException extends CheckDirectoryServiceConnectionException {
    private static final long serialVersionUID = 1L;

	/**
	 *  Constructor
	 * @param t throwable exception class
	 */
	public UncategorizedLdapException(Throwable t) {
		// Wraps Spring's UncategorizedLdapException. The interactor records it in a result and
		// does not throw it.
		super (t);
	}
}
