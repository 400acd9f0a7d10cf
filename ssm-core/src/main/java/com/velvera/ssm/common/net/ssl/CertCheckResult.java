package com.velvera.ssm.common.net.ssl;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
 * Represent the certificate checking result.
 *
 *
 */
public final class CertCheckResult implements  Serializable{
    private static final long serialVersionUID = 1L;

    public enum ResultType {
        /**
         * certificate already existed in trusted certificate store.
         */
        EXISTING,
        /**
         * certificate do not exist in trusted certificate store, it should be a new cert.
         */
        NONEXISTENT,

        /**
         * failed to find certificate due to some reason.
         */
        FAILED,
        /**
         * the certificate is questionable, e.g. expired or not yet valid.
         */
        WARNING
    }

    /**
     * The certificates presented by the server.
     */
    X509Certificate[] certificates = new X509Certificate[]{};


    /**
     * Null when the handshake succeeded.
     */
    Exception rawException;

    String address;

    /**
     * Zero until set.
     */
    int port;

    ResultType resultType;

    EncryptionType encryptionType;

    public CertCheckResult() {}

    /**
     * For endpoint results. certificates stays empty and encryptionType stays null.
     */
    public CertCheckResult(String addr, int port, ResultType resultType, Exception ex) {
        this.address = addr;
        this.port = port;
        this.resultType = resultType;
        this.rawException = ex;
    }

    /**
     * address and port stay unset until the setters are called. certs may be null.
     */
    public CertCheckResult(EncryptionType type, X509Certificate[] certs, ResultType resultType, Exception ex) {
        this.encryptionType = type;
        this.certificates = certs;
        this.resultType = resultType;
        this.rawException = ex;
    }


    /**
     * Get socket type that client wants to connect to.
     * @return encryptionType
     */
    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    /**
     * Return the certificates list the client tries to connect to.
     *
     * @return certificates, never null
     */
    public X509Certificate[] getCertificates() {
        // Null can be stored through the constructor or by package code, so null is turned into an
        // empty array here.
        if (certificates == null) {
            return new X509Certificate[]{};
        }
        return certificates;
    }

    /**
     *
     * @return the raw exception used to construct the current result instance.
     */
    public Exception getRawException() {
        return rawException;
    }

    /**
     *
     * @return if the certificate exists in trusted certificate store.
     */
    public ResultType getResultType() {
        return resultType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String aAddress) {
        this.address = aAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int aPort) {
        this.port = aPort;
    }

}
