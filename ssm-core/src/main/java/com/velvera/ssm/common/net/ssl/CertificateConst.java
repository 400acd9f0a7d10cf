/*
 * Constants for certificate handling: the X.509 certificate type name and fixed messages for an
 * invalid or missing certificate, a missing key store and a successful install.
 */
package com.velvera.ssm.common.net.ssl;

public final class CertificateConst {
    public static final String X509 = "X.509";
    public static final String INVALID_CERT = "The certificate is invalid.";
    public static final String CERT_NOT_FOUND = "The certificate contents must be provided.";
    public static final String KEYSTORE_NOT_FOUND = "The key store is not found.";
    public static final String INSTALL_CERT_SUCCESS = "Installed certificate successfully.";

    private CertificateConst() {
    }
}
