/*
 * Checked exception for post-action use cases, built only from a message string.
 */
package com.velvera.ssm.usecase.hostdiscoverypostaction;

public class HostDiscoveryPostActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public HostDiscoveryPostActionException(String message) {
		super(message);
	}

}
