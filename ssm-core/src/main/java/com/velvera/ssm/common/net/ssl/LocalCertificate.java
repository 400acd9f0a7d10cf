package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

/**
 * The certificate that this server presents, with its key store alias.
 */
public class LocalCertificate {

	private final String alias;

	private final X509Certificate x509Certificate;

	public LocalCertificate(String alias, X509Certificate x509Certificate) {
		this.alias = alias;
		this.x509Certificate = x509Certificate;
	}

	public String getAlias() {
		return alias;
	}

	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}
}
