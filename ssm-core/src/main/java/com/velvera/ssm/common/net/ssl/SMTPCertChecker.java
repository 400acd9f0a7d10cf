/*
 * Chooses between a direct SSL handshake and SMTP STARTTLS based on the configured encryption
 * type. For SSL, an empty result from CertCheckUtil becomes a FAILED result tagged SSL, carrying
 * the listener's new certificates. Any other type goes to a StartTLSSMTP checker built from the
 * same factory and listener.
 */
package com.velvera.ssm.common.net.ssl;

import java.util.Optional;

public class SMTPCertChecker implements ICertChecker {
  private CertCheckData data;
  private StartTLSSMTP tlsChecker;
  public SMTPCertChecker(CertCheckData data) {
    this.data = data;
    this.tlsChecker = new StartTLSSMTP(data.getFactory(), data.getListener());
  }

  @Override
  public CertCheckResult checkCert(String host, int port) {
    if (data.getEncryptionType() == EncryptionType.SSL) {
      Optional<CertCheckResult> result = CertCheckUtil.sslHandShake(host, port, data);
      if (result.isPresent()) {
        return result.get();
      }
      CertCheckResult result_ = new CertCheckResult(host, port, CertCheckResult.ResultType.FAILED, null);
      result_.certificates = data.getListener().getNewCerts();
      result_.encryptionType = EncryptionType.SSL;
      return result_;
    }
    return tlsChecker.getCertificate(host, port);
  }

  /**
   * Package-private way to replace the checker the constructor built.
   */
  void setTlsChecker(StartTLSSMTP tlsChecker) {
    this.tlsChecker = tlsChecker;
  }
}
