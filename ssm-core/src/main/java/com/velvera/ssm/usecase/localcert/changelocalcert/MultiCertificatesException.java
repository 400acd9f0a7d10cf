/*
 * Signals the store's multiple-certificates rejection; the reason list names the file field,
 * sslCertFile.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import java.util.List;

public class MultiCertificatesException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;

  public MultiCertificatesException(List<String> reason) {
    super(reason);
  }

}
