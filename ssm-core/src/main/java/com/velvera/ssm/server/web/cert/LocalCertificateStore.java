/*
 * Backs the server's own certificate with the key store file named in the web config. changeCert
 * loads an uploaded PKCS12 file and requires it to hold exactly one alias. It then backs up the
 * current store, replaces all its entries with the uploaded key under an alias from
 * UniqueIdUtil.getUUID, and saves the file. reloadKeyStore is a separate call that asks the SSL
 * context factory to reload, and getLocalCertificate reads back the first certificate found. The
 * path, password, trust-manager and cert-storing methods throw UnsupportedOperationException.
 */
package com.velvera.ssm.server.web.cert;

import com.google.common.base.Throwables;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.InvalidCertificateException;
import com.velvera.ssm.common.net.ssl.InvalidCertificatePasswordException;
import com.velvera.ssm.common.net.ssl.KeyStoreChangeCertificateException;
import com.velvera.ssm.common.net.ssl.KeyStoreNotFoundException;
import com.velvera.ssm.common.net.ssl.KeyStoreUtil;
import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;
import com.velvera.ssm.common.net.ssl.LocalCertificate;
import com.velvera.ssm.common.net.ssl.LocalCertificateNotFoundException;
import com.velvera.ssm.common.net.ssl.LocalKeyStoreNotFoundException;
import com.velvera.ssm.common.net.ssl.MultiCertificatesException;
import com.velvera.ssm.common.net.ssl.ReloadKeyStoreException;
import com.velvera.ssm.web.SSMSslContextFactory;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalCertificateStore implements CertificateStore {

	private static final Logger LOGGER = LoggerFactory.getLogger(LocalCertificateStore.class);

	private SSMWebConfig webconfig;
	private SSMSslContextFactory ssmSslContextFactory;

	public LocalCertificateStore(SSMWebConfig webconfig, SSMSslContextFactory ssmSslContextFactory) {
		this.webconfig = webconfig;
		this.ssmSslContextFactory = ssmSslContextFactory;
	}

	@Override
	public void changeCert(byte[] certFileBytes, String certPassword) throws InvalidCertificateException,
			InvalidCertificatePasswordException, KeyStoreChangeCertificateException, LocalKeyStoreNotFoundException,
			MultiCertificatesException {
		KeyStore p12KeyStore;
		try {
			p12KeyStore = KeyStoreUtil.newKeyStore("PKCS12");
		} catch (KeyStoreException e) {
			throw new KeyStoreChangeCertificateException(e.getMessage(), e);
		}
		// The uploaded bytes are read with the certificate password. A load failure whose root
		// cause is UnrecoverableKeyException is reported as a wrong password; any other I/O,
		// algorithm or certificate error is reported as an invalid certificate.
		try (InputStream inputStream = new ByteArrayInputStream(certFileBytes)) {
			p12KeyStore.load(inputStream, certPassword.toCharArray());
		} catch (IOException e) {
			if (Throwables.getRootCause(e) instanceof UnrecoverableKeyException) {
				throw new InvalidCertificatePasswordException();
			} else {
				throw new InvalidCertificateException(e.getMessage(), e);
			}
		} catch (NoSuchAlgorithmException | CertificateException e) {
			throw new InvalidCertificateException(e.getMessage(), e);
		}
		Path keyStorePath = Paths.get(webconfig.getKeystore());
		String password = webconfig.getKeystorePassword();
		// The local store is opened only after the upload has parsed, so a bad file or password is
		// reported before the local store is looked up.
		KeyStore keyStore = KeyStoreUtil.openKeyStore(keyStorePath, password);
		if (keyStore == null) {
			throw new LocalKeyStoreNotFoundException();
		}
		try {
			// Validation runs before the .old backup and the change, so a rejected upload leaves
			// the file as it was. MultiCertificatesException is rethrown as is, and every other
			// failure becomes KeyStoreChangeCertificateException.
			verifyCertificates(p12KeyStore);
			File oldKeyStore = keyStorePath.toFile();
			FileUtils.copyFile(oldKeyStore, Paths.get(keyStorePath.toString() + ".old").toFile());
			changeCertificate(keyStore, keyStorePath, p12KeyStore, certPassword, password);
		} catch (MultiCertificatesException e) {
			throw e;
		} catch (Exception e) {
			throw new KeyStoreChangeCertificateException(e.getMessage(), e);
		}
	}

	@Override
	public LocalCertificate getLocalCertificate() throws KeyStoreException, LocalCertificateNotFoundException, LocalKeyStoreNotFoundException {
		Path keyStorePath = Paths.get(webconfig.getKeystore());
		String password = webconfig.getKeystorePassword();
		KeyStore keyStore = KeyStoreUtil.openKeyStore(keyStorePath, password);
		if (keyStore == null) {
			throw new LocalKeyStoreNotFoundException();
		}
		// Only aliases whose getCertificate result is non-null count. When there are several, the
		// warning lists them and the first in enumeration order is returned; for example, aliases
		// [k1, k2] that both hold certificates yield k1.
		List<String> aliases = Collections.list(keyStore.aliases());
		List<X509Certificate> certificates = new ArrayList<>();
		List<String> certificateAliases = new ArrayList<>();
		for (String alias : aliases) {
			X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
			if (certificate != null) {
				certificates.add(certificate);
				certificateAliases.add(alias);
			}
		}
		if (certificates.size() > 1) {
			LOGGER.warn("There are multi certificates in keystore :{}", certificateAliases);
		}
		if (certificates.isEmpty()) {
			throw new LocalCertificateNotFoundException();
		}
		return new LocalCertificate(certificateAliases.get(0), certificates.get(0));
	}

	private void changeCertificate(KeyStore keyStore, Path keyStorePath, KeyStore p12KeyStore, String certPassword, String keyStorepassword)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		Enumeration<String> p12Aliases = p12KeyStore.aliases();
		Enumeration<String> aliases = keyStore.aliases();
		// The existing aliases are copied into a list before any entry is added, so the delete
		// loop below removes only the old entries and keeps the new ones.
		List<String> aliasList = Collections.list(aliases);
		while (p12Aliases.hasMoreElements()) {
			String alias = p12Aliases.nextElement();
			// Each uploaded entry is protected again with the local store password instead of the
			// certificate password it was uploaded with.
			keyStore.setKeyEntry(UniqueIdUtil.getUUID(), p12KeyStore.getKey(alias, certPassword.toCharArray()), keyStorepassword.toCharArray(),
					p12KeyStore.getCertificateChain(alias));
		}

		for (String alias : aliasList) {
			keyStore.deleteEntry(alias);
		}
		// Additions and deletions happen in memory; the file is rewritten only here, after every
		// new entry is added and every old one removed.
		KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, keyStorepassword);
	}

	/**
	 * Only the alias count is checked; no alias or more than one alias is rejected.
	 */
	private void verifyCertificates(KeyStore keyStore) throws KeyStoreException, MultiCertificatesException {
		int aliasCount = Collections.list(keyStore.aliases()).size();
		// An empty upload throws a plain KeyStoreException, which changeCert wraps into
		// KeyStoreChangeCertificateException.
		if (aliasCount == 0) {
			throw new KeyStoreException("The uploaded keystore contains no entries");
		}
		if (aliasCount > 1) {
			throw new MultiCertificatesException();
		}
	}

	public Path getKeyStorePath() {
		throw new UnsupportedOperationException();
	}

	public String getKeystorePassword() {
		throw new UnsupportedOperationException();
	}

	@Override
	public KeyStoresTrustManager getTrustManager() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void reloadKeyStore() throws ReloadKeyStoreException {
		try {
			// Any exception from the factory is wrapped, so callers see only
			// ReloadKeyStoreException, with the original cause kept.
			ssmSslContextFactory.reloadKeyStore();
		} catch (Exception e) {
			throw new ReloadKeyStoreException(e.getMessage(), e);
		}
	}

	public void reloadTrustManager() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void storeCert(CertCheckResult result) throws KeyStoreNotFoundException {
		throw new UnsupportedOperationException();
	}

	public void storeCert(X509Certificate certificate, String alias) throws KeyStoreNotFoundException {
		throw new UnsupportedOperationException();
	}
}
