/*
 * Tries a direct SSL handshake first and falls back to LDAP STARTTLS only when that yields no
 * result. A null STARTTLS result becomes a FAILED result carrying the listener's new certificates.
 */
package com.velvera.ssm.common.net.ssl;

import java.util.Optional;

public class LDAPCertChecker implements ICertChecker {
  private CertCheckData data;
  
  public LDAPCertChecker(CertCheckData data) {
    this.data = data;
  }

  @Override
  public CertCheckResult checkCert(String host, int port) {
    Optional<CertCheckResult> result = CertCheckUtil.sslHandShake(host, port, data);
    if (result.isPresent()) {
      return result.get();
    }
    CertCheckResult tlsResult = new StartTLSLDAP(data.getFactory(), data.getListener()).getCertificate(host, port);
    if (tlsResult != null) {
      return tlsResult;
    }
    CertCheckResult certCheckResult = new CertCheckResult(host, port, CertCheckResult.ResultType.FAILED, null);
    certCheckResult.certificates = data.getListener().getNewCerts();
    return certCheckResult;
  }
}
