/*
 * Decorates another CertificateStore so that its keystore file exists before any certificate is
 * stored. Both storeCert overloads check the wrapped store's keystore path. When no file is there,
 * they seed it with the keystore from openDefaultKeyStore, saved under the wrapped store's
 * password, and then delegate. Path, password and trust-manager calls are forwarded unchanged.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.io.FileUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Objects;

/**
 * Wrap the interface, for checking the cacerts path is exist or not in the first time to start SSM.
 */
public class TrustedCertificateStoreProxy implements CertificateStore {

	private CertificateStore certificateStore;

	public TrustedCertificateStoreProxy(CertificateStore certificateStore) {
		this.certificateStore = certificateStore;
	}

	@Override
	public void storeCert(CertCheckResult checkResult) throws KeyStoreNotFoundException {
		if (!isKeyStorePathExist(certificateStore.getKeyStorePath())) {
			initKeyStore(certificateStore.getKeyStorePath());
		}
		certificateStore.storeCert(checkResult);
	}

	@Override
	public void storeCert(X509Certificate certificate, String alias) throws KeyStoreNotFoundException {
		if (!isKeyStorePathExist(certificateStore.getKeyStorePath())) {
			initKeyStore(certificateStore.getKeyStorePath());
		}

		certificateStore.storeCert(certificate, alias);
	}

	private boolean isKeyStorePathExist(Path keyStorePath) {
		// Files.exists also returns false when existence cannot be determined, which leads to a
		// fresh initialization over that path.
		return Files.exists(keyStorePath);
	}

	/**
	 * If the key store does not exist, create it from the default key store.
	 *
	 * @param keyStorePath path of the key store to create
	 */
	private void initKeyStore(Path keyStorePath) throws KeyStoreNotFoundException {
		// getParent is null for a bare file name; in that case no folder is created and the file
		// is written relative to the working directory.
		Path path = keyStorePath.getParent();

		if (!Objects.isNull(path) && !Files.exists(path)) {
			FileUtil.createFolder(path.toString());
		}

		String keystorePassword = certificateStore.getKeystorePassword();

		// Saving under the wrapped store's own password lets its later openKeyStore call, which
		// uses that same password, read the new file.
		KeyStore keyStore = KeyStoreUtil.openDefaultKeyStore(keystorePassword);

		KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, keystorePassword);
	}

	@Override
	public Path getKeyStorePath() {
		return certificateStore.getKeyStorePath();
	}

	@Override
	public String getKeystorePassword() {
		return certificateStore.getKeystorePassword();
	}

	@Override
	public KeyStoresTrustManager getTrustManager() {
		return certificateStore.getTrustManager();
	}

	@Override
	public void reloadTrustManager() {
		certificateStore.reloadTrustManager();
	}

	@Override
	public void changeCert(byte[] pfxBytes, String keystorePassword) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void reloadKeyStore() {
		throw new UnsupportedOperationException();
	}

	@Override
	public LocalCertificate getLocalCertificate(){
		throw new UnsupportedOperationException();
	}
}
