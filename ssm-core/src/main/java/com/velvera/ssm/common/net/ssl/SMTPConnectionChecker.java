package com.velvera.ssm.common.net.ssl;

/**
 * Checks the certificate that an SMTP server presents (SSL or STARTTLS).
 */
public interface SMTPConnectionChecker {

	CertCheckResult checkSMTP(String hostname, int port, EncryptionType encType);
}
