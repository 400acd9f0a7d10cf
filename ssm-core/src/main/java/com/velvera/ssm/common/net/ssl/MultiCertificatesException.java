package com.velvera.ssm.common.net.ssl;

/**
 * An uploaded certificate file holds more than one entry.
 */
public class MultiCertificatesException extends Exception {
	private static final long serialVersionUID = 1L;

	public MultiCertificatesException() {
		super();
	}
}
