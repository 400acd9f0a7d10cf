/*
 * Checks the certificate served at an address and port and returns the outcome.
 */
package com.velvera.ssm.common.net.ssl;

public interface ICertChecker {
    CertCheckResult checkCert(String address, int port);
}
