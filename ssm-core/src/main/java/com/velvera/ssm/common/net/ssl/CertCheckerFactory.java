/*
 * Shared single instance choosing a checker per request: the SMTP check type gets SMTPCertChecker,
 * and any other value, null included, gets LDAPCertChecker.
 */
package com.velvera.ssm.common.net.ssl;

public class CertCheckerFactory {
    private static CertCheckerFactory factory = new CertCheckerFactory();

    private CertCheckerFactory() {
    }

    public static CertCheckerFactory get() {
        return factory;
    }

    public ICertChecker getCertChecker(CertCheckData data) {
        if (data.getTlsCheckType() == TrustedCertificateStore.StartTLSCheckType.SMTP) {
            return new SMTPCertChecker(data);
        }
        return new LDAPCertChecker(data);
    }
}
