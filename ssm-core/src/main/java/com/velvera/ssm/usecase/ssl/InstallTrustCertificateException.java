/*
 * Checked failure of trust-certificate installation, carrying a message and its cause.
 */
package com.velvera.ssm.usecase.ssl;

public class InstallTrustCertificateException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public InstallTrustCertificateException(String msg, Throwable e) {
		super(msg, e);
	}
}
