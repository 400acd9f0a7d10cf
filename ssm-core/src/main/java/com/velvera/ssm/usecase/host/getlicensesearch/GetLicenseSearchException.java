/*
 * Checked failure of the license search use case; its InvalidHostOidException narrows it to host
 * ids that cannot be parsed.
 */
package com.velvera.ssm.usecase.host.getlicensesearch;

public class GetLicenseSearchException extends Exception {

	private static final long serialVersionUID = 1L;

	public GetLicenseSearchException(Throwable ex) {
		super(ex);
	}

	public GetLicenseSearchException() {
		super();
	}

	public GetLicenseSearchException(String msg) {
		super(msg);
	}

}
