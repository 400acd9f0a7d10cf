/*
 * Keeps a password-protected keystore file of trusted certificates and a KeyStoresTrustManager
 * built from it, and uses that trust manager to check the certificates served by LDAP and SMTP
 * hosts. A check first tests plain reachability, then registers a NewCertsListener on the shared
 * trust manager, builds a socket factory over it and hands both to a checker from
 * CertCheckerFactory. Storing a certificate opens the keystore, adds the certificate, saves the
 * file and then reloads or creates the trust manager, so later checks trust it. The trust manager
 * field is shared by every method and is either injected or created on first use.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Store of trusted (CA) certificates.
 */
public class TrustedCertificateStore implements CertificateStore, SMTPConnectionChecker, LDAPConnectionChecker {

	private static Logger logger = LoggerFactory.getLogger(TrustedCertificateStore.class);

	/**
	 * This is a relative path, so it resolves against the process working directory when the
	 * default constructor is used.
	 */
	private static Path SSM_CA_PATH = Paths.get("certificate", "ssm_trust_certs");

	private String keystorePassword = "KEYSTORE_PASSWORD";

	private Path keyStorePath = SSM_CA_PATH;

	@Resource(name = "trustManager")
	private KeyStoresTrustManager mTrustManager;

	public TrustedCertificateStore() {

	}

	public TrustedCertificateStore(Path keyStorePath, String keystorePassword) {
		this.keyStorePath = keyStorePath;
		this.keystorePassword = keystorePassword;
	}

	@Override
	public synchronized void reloadTrustManager() {
		prepareTrustManager();
	}

	/**
	 * Prefers CustomizedSSLSocketFactory. If its constructor throws anything, the error is logged
	 * and createDefaultSocketFactory builds a factory from a TLS SSLContext, which in turn falls
	 * back to the JVM default factory.
	 */
	private SSLSocketFactory createSocketFactory() {
		SSLSocketFactory socketFactory = null;

		try {

			socketFactory = new CustomizedSSLSocketFactory(mTrustManager);
		} catch (Exception ex) {
			logger.error("", ex);

			socketFactory = createDefaultSocketFactory(mTrustManager);
		}

		return socketFactory;
	}

	@Override
	public KeyStoresTrustManager getTrustManager() {
		return mTrustManager;
	}

	/**
	 * On the first call this creates the trust manager from the configured path and password.
	 * After that it only asks the existing one to reload its keystores, so this method never
	 * replaces the field once set.
	 */
	private void prepareTrustManager() {
		if (mTrustManager == null) {
			// initialize the KeyStoresTrustManager
			mTrustManager = KeyStoresTrustManager.create(keystorePassword, keyStorePath);
		}
		else {
			mTrustManager.reloadKeyStores();
		}

	}

	/**********
	 * Create a TLS socket factory using the given trust manager,
	 * falling back to the default socket factory on failure.
	 *
	 * @param trustManager the trust manager to use
	 * @return the socket factory
	 */
	private SSLSocketFactory createDefaultSocketFactory(KeyStoresTrustManager trustManager) {
		SSLContext sc = null;
		SSLSocketFactory factory = null;

		try {

			// Put the TrustManager into the SSLContext instance.
			sc = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom make the context use the installed
			// providers' defaults, so only the trust side is customized.
			sc.init(null, new TrustManager[] {trustManager}, null);

			factory = sc.getSocketFactory();

			return factory;
		}
		catch (Exception ex) {
			logger.error("", ex);
		}

		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	@Override
	public CertCheckResult checkLDAP(String hostname, int port) {
		return checkInternal(hostname, port, null, StartTLSCheckType.LDAP);
	}

	@Override
	public CertCheckResult checkSMTP(String hostname, int port, EncryptionType encType) {
		return checkInternal(hostname, port, encType, StartTLSCheckType.SMTP);
	}

	/**
	 * Both checkLDAP and checkSMTP route here; for LDAP, encType is null.
	 */
	private CertCheckResult checkInternal(String hostname, int port,
	                                      EncryptionType encType, StartTLSCheckType checkType) {
		if (mTrustManager == null) {
			reloadTrustManager();
		}

		try {
			// An unreachable host short-circuits with a FAILED result carrying the IOException,
			// before any listener is registered or any checker runs.
			Optional<CertCheckResult> cccr = checkConnection(hostname, port);

			if (cccr.isPresent()) {
				return cccr.get();
			}

			NewCertsListener listener = new NewCertsListener();
			mTrustManager.addNewCertsListener(listener);

			CertCheckData checkData = getCertCheckData(createSocketFactory(), listener, encType, checkType);
			ICertChecker checker = CertCheckerFactory.get().getCertChecker(checkData);
			CertCheckResult resu = checker.checkCert(hostname, port);

			// The result is stamped with the requested host and port, which storeCert later reads
			// to build the keystore alias.
			if (resu != null) {
				resu.address = hostname;
				resu.port = port;
			}

			return resu;
		}
		finally {
			// This runs on every exit path, including the early FAILED return and exceptions from
			// the checker, so the listener registered above does not stay attached to the shared
			// trust manager.
			mTrustManager.removeNewCertsListeners();
		}
	}

	/**
	 * add certificate information into CertCheckData.
	 */
	private CertCheckData getCertCheckData(SSLSocketFactory socketFactory,
	                                       INewCertsListener listener, EncryptionType encType, StartTLSCheckType checkType) {
		CertCheckData checkData = new CertCheckData();
		checkData.setFactory(socketFactory);
		checkData.setListener(listener);
		checkData.setEncryptionType(encType);
		checkData.setTlsCheckType(checkType);

		return checkData;
	}

	@Override
	public synchronized void storeCert(CertCheckResult checkResult) throws KeyStoreNotFoundException {
		if (checkResult == null) {
			return;
		}
		// Fails with KeyStoreNotFoundException when the path is null or when openKeyStore returns
		// null, because Optional.map turns a null result into an empty Optional.
		KeyStore keystore = Optional.ofNullable(keyStorePath)
				.map(keystorePath -> KeyStoreUtil.openKeyStore(keystorePath, keystorePassword))
				.orElseThrow(KeyStoreNotFoundException::new);

		String hostname = checkResult.getAddress();
		int port = checkResult.getPort();

		// For host "ldap01" and port 636 the alias is "ldap01-636"; every certificate in the
		// result is passed to setCert under this one alias.
		String alias = hostname + "-" + port;

		// Set all the certificates in this result
		Stream.of(checkResult.certificates).forEach(cert -> KeyStoreUtil.setCert(keystore, alias, cert));

		// Persist the key store
		KeyStoreUtil.saveKeyStore(keyStorePath, keystore, keystorePassword);

		// Reloading after the save lets the trust manager pick up the new certificates for later
		// checks.
		prepareTrustManager();
	}

	@Override
	public synchronized void storeCert(X509Certificate certificate, String alias) throws KeyStoreNotFoundException {
		KeyStore keystore = Optional.ofNullable(keyStorePath)
				.map(keystorePath -> KeyStoreUtil.openKeyStore(keystorePath, keystorePassword))
				.orElseThrow(KeyStoreNotFoundException::new);

		KeyStoreUtil.setCert(keystore, alias, certificate);

		// Persist the key store
		KeyStoreUtil.saveKeyStore(keyStorePath, keystore, keystorePassword);

		prepareTrustManager();
	}

	/**
	 * Check the connection is work or not.
	 */
	private Optional<CertCheckResult> checkConnection(String hostname, int port) {
		try {
			NetUtils.testConnection(hostname, port, 3000);
		}
		catch (IOException e) {
			return Optional.of(new CertCheckResult(hostname, port, CertCheckResult.ResultType.FAILED, e));
		}

		return Optional.empty();
	}

	/**
	 * get common name from a certificate.
	 *
	 * @param cert the certificate
	 * @return Common name of this certificate, or empty string if there is
	 * no common name.
	 */
	private static String getCommonName(X509Certificate cert) {
		try {
			LdapName ldapName = new LdapName(cert.getSubjectX500Principal().getName());
			String foundCn = "";
			for (Rdn rdn : ldapName.getRdns()) {
				if (rdn.getType().equals("CN")) {
					foundCn = rdn.getValue().toString();
				}
			}

			return foundCn;
		}
		catch (InvalidNameException e) {
			logger.error("", e);
		}

		return cert.getSubjectDN().getName();
	}

	/**
	 * Carried in CertCheckData to steer the checker; this class itself passes only LDAP and SMTP.
	 */
	public enum StartTLSCheckType {
		LDAP,
		POP3,
		SMTP,
		IMAP
	}

	@Override
	public Path getKeyStorePath() {
		return keyStorePath;
	}

	@Override
	public String getKeystorePassword() {
		return keystorePassword;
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
	public LocalCertificate getLocalCertificate() throws KeyStoreException, LocalKeyStoreNotFoundException {
		throw new UnsupportedOperationException();
	}

}
