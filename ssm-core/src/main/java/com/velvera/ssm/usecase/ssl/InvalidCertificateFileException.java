/*
 * Installation failure for certificate bytes that cannot be parsed as X.509.
 */
package com.velvera.ssm.usecase.ssl;

public class InvalidCertificateFileException extends InstallTrustCertificateException {
	private static final long serialVersionUID = 1L;
	
	public InvalidCertificateFileException(String msg, Throwable e) {
		super(msg, e);
	}
}
