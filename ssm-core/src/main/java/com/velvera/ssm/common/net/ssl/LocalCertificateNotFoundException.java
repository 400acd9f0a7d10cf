package com.velvera.ssm.common.net.ssl;

/**
 * The server's key store holds no certificate.
 */
public class LocalCertificateNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public LocalCertificateNotFoundException() {
		super();
	}
}
