package com.velvera.ssm.usecase.directoryservice.checkconnection;

/**
 * <p>
 * When login (binding) LDAP (LDAP) Manager Authorization user, LDAP (LDAP) service header credentials (for example, the user name or password) are invalid or equivalent will throw this exception.
 * </p>
 */
public class AuthenticationException extends CheckDirectoryServiceConnectionException {
    private static final long serialVersionUID = 1L;
    /**
     * Constructor
     * @param throwable throwable exception class
     */
	public AuthenticationException(Throwable throwable) {
		// Wraps Spring's AuthenticationException. The interactor stores it in a
		// CheckConnectionResult and does not throw it.
		super(throwable);
	}
}
