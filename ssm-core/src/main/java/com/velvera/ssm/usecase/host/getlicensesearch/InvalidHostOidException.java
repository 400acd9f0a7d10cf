/*
 * Signals an unusable host id in a license search; it is a separate class from the host search
 * exception of the same name.
 */
package com.velvera.ssm.usecase.host.getlicensesearch;

public class InvalidHostOidException extends GetLicenseSearchException {

	private static final long serialVersionUID = 1L;

	public InvalidHostOidException(String msg) {
		super(msg);
	}

	public InvalidHostOidException(Throwable ex) {
		super(ex);
	}

	public InvalidHostOidException() {
		super();
	}

}
