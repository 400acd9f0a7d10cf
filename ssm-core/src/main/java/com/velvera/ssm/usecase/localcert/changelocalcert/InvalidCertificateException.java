/*
 * Signals a certificate the store rejected. The reason list names the file field, and the
 * no-argument constructor carries no list.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import java.util.List;

public class InvalidCertificateException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;

  public InvalidCertificateException() {}

  public InvalidCertificateException(List<String> reason) {
    super(reason);
  }

}
