/*
 * Contract for a certificate store backed by a key store. It adds certificates from a check result
 * or under an alias, and exposes the key store path, password and trust manager. It can also
 * reload those, replace the local certificate from raw bytes and a password, and read that
 * certificate back.
 */
package com.velvera.ssm.common.net.ssl;

import java.nio.file.Path;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

public interface CertificateStore {

    void storeCert(CertCheckResult result) throws KeyStoreNotFoundException;

    void storeCert(X509Certificate cert, String alias) throws KeyStoreNotFoundException;

    Path getKeyStorePath();

    String getKeystorePassword();

    KeyStoresTrustManager getTrustManager();

    void reloadTrustManager();

    void reloadKeyStore() throws ReloadKeyStoreException;

    void changeCert(byte[] body, String password) throws InvalidCertificateException,
            InvalidCertificatePasswordException, KeyStoreChangeCertificateException,
            LocalKeyStoreNotFoundException, MultiCertificatesException;

    LocalCertificate getLocalCertificate() throws KeyStoreException,
            LocalCertificateNotFoundException, LocalKeyStoreNotFoundException;
}
