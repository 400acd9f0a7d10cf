/*
 * Secure-erase task exception subtype that can wrap a cause. A handler for the parent type also
 * catches it.
 */
package com.velvera.ssm.usecase.secureerase;

public class RedfishHostTypeNotFoundException extends
		CreateSecureEraseTaskException {
	private static final long serialVersionUID = 1L;

	public RedfishHostTypeNotFoundException(Throwable e) {
		super(e);
	}

	public RedfishHostTypeNotFoundException() {
	}

}
