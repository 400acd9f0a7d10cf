/*
 * Signals that a host id string in a host search is not an int, and wraps the parse error.
 */
package com.velvera.ssm.usecase.host.gethostssearch;

public class InvalidHostOidException extends GetHostsSearchException {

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
