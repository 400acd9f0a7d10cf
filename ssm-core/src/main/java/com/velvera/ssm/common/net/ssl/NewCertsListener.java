package com.velvera.ssm.common.net.ssl;

import java.security.cert.X509Certificate;

/**
 * Keeps the last certificate chain that the trust manager reported during a handshake.
 */
public class NewCertsListener implements INewCertsListener {

	private volatile X509Certificate[] newCerts = new X509Certificate[0];

	@Override
	public void update(X509Certificate[] aNewCerts) {
		newCerts = aNewCerts == null ? new X509Certificate[0] : aNewCerts.clone();
	}

	@Override
	public X509Certificate[] getNewCerts() {
		return newCerts;
	}
}
