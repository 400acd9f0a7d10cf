/*
 * Signals that no certificate file was supplied; the reason list names the missing field, such as
 * sslCertFile.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import java.util.List;

public class CertficateRequiredException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;

  public CertficateRequiredException(List<String> reason) {
    super(reason);
  }

}
