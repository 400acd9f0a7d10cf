/*
 * Checks whether an LDAP or SMTP server's TLS certificate is trusted, and stores server
 * certificates in a keystore file that backs a shared KeyStoresTrustManager. A check first makes a
 * plain reachability test. It then registers a listener on the trust manager and builds a socket
 * factory around it. A checker from CertCheckerFactory then does the handshake, and the listener
 * is always removed at the end. Storing certificates writes the keystore file and then reloads the
 * trust manager, so later checks trust them.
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

import javax.annotation.Resource;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrustedCertificateStore implements CertificateStore, SMTPConnectionChecker, LDAPConnectionChecker {

    private static Logger logger = LoggerFactory.getLogger(TrustedCertificateStore.class);

    /**
     * Relative path, so it resolves against the process working directory as
     * certificate/ssm_trust_certs.
     */
    private static Path SSM_CA_PATH = Paths.get("certificate", "ssm_trust_certs");

    private String keystorePassword = "<keystore-password>";

    private Path keyStorePath = SSM_CA_PATH;

    /**
     * May be injected under the name trustManager; if it is still null, prepareTrustManager builds
     * one from keyStorePath on first use.
     */
    @Resource(name = "trustManager")
    private KeyStoresTrustManager mTrustManager;

    public TrustedCertificateStore() {
    }

    public TrustedCertificateStore(Path keyStorePath, String keystorePassword) {
        this.keyStorePath = keyStorePath;
        this.keystorePassword = keystorePassword;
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
    public void changeCert(byte[] certFileBytes, String certPassword) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reloadKeyStore() {
        throw new UnsupportedOperationException();
    }

    /**
     * Synchronized like both storeCert methods, so a reload cannot interleave with a keystore
     * write.
     */
    @Override
    public synchronized void reloadTrustManager() {
        prepareTrustManager();
    }

    /**
     * If the customized factory cannot be built, it falls back to a factory from a plain TLS
     * context with the same trust manager.
     */
    private SSLSocketFactory createSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            factory = new CustomizedSSLSocketFactory(mTrustManager);
        } catch (Exception ex) {
            logger.error("", ex);
            factory = createDefaultSocketFactory(mTrustManager);
        }
        return factory;
    }

    @Override
    public KeyStoresTrustManager getTrustManager() {
        return mTrustManager;
    }

    /**
     * The first call creates the trust manager from the keystore file; later calls make the
     * existing one reread its keystores.
     */
    private void prepareTrustManager() {
        if (mTrustManager == null) {
            mTrustManager = KeyStoresTrustManager.create(keystorePassword, keyStorePath);
        } else {
            mTrustManager.reloadKeyStores();
        }
    }

    /**
     * No key managers are given, so no client certificate is offered. If the context cannot be
     * built, it returns the JVM default factory, which does not use the given trust manager.
     */
    private SSLSocketFactory createDefaultSocketFactory(KeyStoresTrustManager trustManager) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            SSLSocketFactory factory = sslContext.getSocketFactory();

            return factory;
        } catch (Exception ex) {
            logger.error("", ex);
        }

        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Override
    public CertCheckResult checkLDAP(String aAddr, int aPort) {
        return checkInternal(aAddr, aPort, null, StartTLSCheckType.LDAP);
    }

    @Override
    public CertCheckResult checkSMTP(String aAddr, int aPort, EncryptionType encryptionType) {
        return checkInternal(aAddr, aPort, encryptionType, StartTLSCheckType.SMTP);
    }

    private CertCheckResult checkInternal(String aAddr, int aPort, EncryptionType encryptionType, StartTLSCheckType tlsCheckType) {
        // This lazy creation covers the case where nothing was injected and no reload has happened
        // yet.
        if (mTrustManager == null)
            reloadTrustManager();

        INewCertsListener newCertsListener = null;
        try {
            // An IOException from this test, with 3000 passed as the timeout, returns a FAILED
            // result before any TLS work; the finally block still runs.
            Optional<CertCheckResult> connectFail = checkConnection(aAddr, aPort);
            if (connectFail.isPresent()) {
                return connectFail.get();
            }

            newCertsListener = new NewCertsListener();
            // The listener is registered before the factory and handshake, so certificates met
            // during the handshake reach it.
            mTrustManager.addNewCertsListener(newCertsListener);
            SSLSocketFactory factory = createSocketFactory();

            CertCheckData data = getCertCheckData(factory, newCertsListener, encryptionType, tlsCheckType);
            ICertChecker checker = CertCheckerFactory.get().getCertChecker(data);
            CertCheckResult result = checker.checkCert(aAddr, aPort);

            // These fields are stamped here because storeCert builds keystore aliases from them.
            if (result != null) {
                result.address = aAddr;
                result.port = aPort;
            }
            return result;
        } finally {
            // Removes every registered listener, not just the one added above.
            mTrustManager.removeNewCertsListeners();
        }
    }

    private CertCheckData getCertCheckData(SSLSocketFactory factory, INewCertsListener listener, EncryptionType type, StartTLSCheckType tlsCheckType) {
        CertCheckData data = new CertCheckData();
        data.setFactory(factory);
        data.setListener(listener);
        data.setEncryptionType(type);
        data.setTlsCheckType(tlsCheckType);

        return data;
    }

    @Override
    public synchronized void storeCert(CertCheckResult result) throws KeyStoreNotFoundException {
        if (result == null)
            return;

        // A null keyStorePath throws KeyStoreNotFoundException; the file itself is opened with the
        // store password.
        KeyStore keyStore = Optional.ofNullable(keyStorePath)
                .map(path -> KeyStoreUtil.openKeyStore(path, keystorePassword))
                .orElseThrow(KeyStoreNotFoundException::new);

        String addr = result.getAddress();
        int port = result.getPort();

        // Aliases are address-port-index from 1, so two certificates for mx:465 become mx-465-1
        // and mx-465-2.
        String prefix = addr + "-" + port;

        int i = 1;
        for (X509Certificate cert : result.certificates) {
            String alias = prefix + "-" + i;
            KeyStoreUtil.setCert(keyStore, alias, cert);
            i++;
        }

        // The file is saved before the trust manager reloads, so the reload reads the new
        // certificates.
        KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, keystorePassword);
        prepareTrustManager();
    }

    @Override
    public synchronized void storeCert(X509Certificate certificate, String alias) throws KeyStoreNotFoundException {

        KeyStore keyStore = Optional.ofNullable(keyStorePath)
                .map(path -> KeyStoreUtil.openKeyStore(path, keystorePassword))
                .orElseThrow(KeyStoreNotFoundException::new);

        KeyStoreUtil.setCert(keyStore, alias, certificate);

        KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, keystorePassword);
        prepareTrustManager();
    }

    @Override
    public LocalCertificate getLocalCertificate() throws KeyStoreException, LocalKeyStoreNotFoundException {
        throw new UnsupportedOperationException();
    }

    private Optional<CertCheckResult> checkConnection(String aAddr, int aPort) {
        try {
            NetUtils.testConnection(aAddr, aPort, 3000);
            return Optional.empty();
        } catch (IOException e) {
            return Optional.of(new CertCheckResult(aAddr, aPort, CertCheckResult.ResultType.FAILED, e));
        }
    }


    /**
     * If the subject has several CN entries, the last one wins, and with none it returns an empty
     * string; if the subject cannot be parsed, it returns the whole subject name.
     */
    private static String getCommonName(X509Certificate cert) {

        try {

            LdapName ldapDN = new LdapName(cert.getSubjectX500Principal().getName());
            String cn = "";
            for (Rdn rdn : ldapDN.getRdns()) {
                if (rdn.getType().equals("CN")) {
                    cn = rdn.getValue().toString();
                }
            }
            return cn;
        } catch (InvalidNameException e) {
            logger.error("", e);
            return cert.getSubjectDN().getName();
        }
    }


    public static enum StartTLSCheckType {
        LDAP, POP3, SMTP, IMAP
    }
}
