/*
 * Parses the input's bytes as an X.509 certificate and stores it in the injected trusted store
 * under the input's alias. Parsing comes before storing, so data that fails to parse never reaches
 * the store. Parse errors become InvalidCertificateFileException. Stream, missing-keystore and
 * save failures are wrapped in the general InstallTrustCertificateException with their own
 * message.
 */
package com.velvera.ssm.usecase.ssl.impl;

import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.KeyStoreNotFoundException;
import com.velvera.ssm.common.net.ssl.KeyStoreSaveException;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateException;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateInput;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateInteractor;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateOutput;
import com.velvera.ssm.usecase.ssl.InvalidCertificateFileException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class InstallTrustCertificateInteractorImpl implements InstallTrustCertificateInteractor {
	private final CertificateStore trustedCertificateStore;
	
	public InstallTrustCertificateInteractorImpl(CertificateStore trustedCertificateStore) {
		this.trustedCertificateStore = trustedCertificateStore;
	}
	
	@Override
	public void execute(InstallTrustCertificateInput input, InstallTrustCertificateOutput output) throws InstallTrustCertificateException {
		// Try-with-resources closes the byte-array stream, and closing declares IOException, which
		// is why IOException is caught below.
		try(InputStream inputStream = new ByteArrayInputStream(input.getCertificate())) {
			X509Certificate cert = generateCertificate(inputStream);
			trustedCertificateStore.storeCert(cert, input.getAlias());
		}
		catch(CertificateException e) {
			throw new InvalidCertificateFileException("The certificate is invalid.", e);
		}
		catch(IOException | KeyStoreNotFoundException | KeyStoreSaveException e) {
			throw new InstallTrustCertificateException(e.getMessage(), e);
		}
	}
	
	private X509Certificate generateCertificate(InputStream inputStream) throws CertificateException {
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
		// An X.509 factory produces X509Certificate instances, so the cast narrows the returned
		// Certificate to the type this method declares.
		return (X509Certificate) certFactory.generateCertificate(inputStream);
	}
}
