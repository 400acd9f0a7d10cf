/*
 * Wraps another CertificateStore and makes sure its keystore file exists before any certificate is
 * stored. When the file is missing, it creates the parent folder if needed. It then writes a fresh
 * keystore, opened by KeyStoreUtil.openDefaultKeyStore, using the wrapped store's password. After
 * that it delegates the store call. Path, password, trust manager and reload calls are passed
 * straight through.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.io.FileUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

public class TrustedCertificateStoreProxy implements CertificateStore {

    private CertificateStore certificateStore;

    public TrustedCertificateStoreProxy(CertificateStore certificateStore) {
        this.certificateStore = certificateStore;
    }

    @Override
    public void storeCert(CertCheckResult result) throws KeyStoreNotFoundException {
        // Without this step the wrapped store would open a file that does not exist.
        if (!isKeyStorePathExist(certificateStore.getKeyStorePath())) {
            initKeyStore(certificateStore.getKeyStorePath());
        }

        certificateStore.storeCert(result);
    }

    @Override
    public void storeCert(X509Certificate certificate, String alias) throws KeyStoreNotFoundException {
        if (!isKeyStorePathExist(certificateStore.getKeyStorePath())) {
            initKeyStore(certificateStore.getKeyStorePath());
        }

        certificateStore.storeCert(certificate, alias);
    }

    @Override
    public LocalCertificate getLocalCertificate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public KeyStoresTrustManager getTrustManager() {
        return certificateStore.getTrustManager();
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
    public void changeCert(byte[] certFileBytes, String certPassword) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reloadKeyStore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reloadTrustManager() {
        certificateStore.reloadTrustManager();
    }

    private boolean isKeyStorePathExist(Path keyStorePath) {
        return Files.exists(keyStorePath);
    }

    /**
     * Only a missing parent is created; a path with no parent skips straight to writing the
     * keystore.
     */
    private void initKeyStore(Path keyStorePath) throws KeyStoreNotFoundException {
        Path parent = keyStorePath.getParent();
        if (parent != null && !Files.exists(parent)) {
            FileUtil.createFolder(parent.toString());
        }

        String password = certificateStore.getKeystorePassword();
        // The new keystore is saved with the same password the wrapped store later uses to open
        // it.
        KeyStore keyStore = KeyStoreUtil.openDefaultKeyStore(password);
        KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, password);
    }
}
