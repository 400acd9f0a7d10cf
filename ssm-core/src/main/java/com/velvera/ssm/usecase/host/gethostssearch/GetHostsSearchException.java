/*
 * Checked failure of the host search use case; InvalidHostOidException narrows it to host ids that
 * cannot be parsed.
 */
package com.velvera.ssm.usecase.host.gethostssearch;

public class GetHostsSearchException extends Exception {

	private static final long serialVersionUID = 1L;

	public GetHostsSearchException(Throwable ex) {
		super(ex);
	}

	public GetHostsSearchException() {
		super();
	}

	public GetHostsSearchException(String msg) {
		super(msg);
	}

}
