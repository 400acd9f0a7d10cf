/*
 * Parameter bundle for a certificate check: the socket factory to connect with, the listener that
 * supplies the certificates seen, the encryption type and the StartTLS check type.
 * CertCheckerFactory picks a checker from tlsCheckType. CertCheckUtil.sslHandShake connects
 * through factory and reads certificates from listener, so both must be set before an SSL check.
 */
package com.velvera.ssm.common.net.ssl;

import javax.net.ssl.SSLSocketFactory;

public class CertCheckData {
    private SSLSocketFactory factory;
    private INewCertsListener listener;
    private EncryptionType encryptionType;
    private TrustedCertificateStore.StartTLSCheckType tlsCheckType;

    /**
     * Leaves every field null until the setters run.
     */
    public CertCheckData() {
    }

    public CertCheckData(SSLSocketFactory factory, INewCertsListener listener,
                         EncryptionType type, TrustedCertificateStore.StartTLSCheckType tlsCheckType) {
        this.factory = factory;
        this.listener = listener;
        this.encryptionType = type;
        this.tlsCheckType = tlsCheckType;
    }

    public SSLSocketFactory getFactory() {
        return factory;
    }

    public void setFactory(SSLSocketFactory factory) {
        this.factory = factory;
    }

    public INewCertsListener getListener() {
        return listener;
    }

    public void setListener(INewCertsListener listener) {
        this.listener = listener;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(EncryptionType socketType) {
        this.encryptionType = socketType;
    }

    public TrustedCertificateStore.StartTLSCheckType getTlsCheckType() {
        return tlsCheckType;
    }

    public void setTlsCheckType(TrustedCertificateStore.StartTLSCheckType tlsCheckType) {
        this.tlsCheckType = tlsCheckType;
    }
}
