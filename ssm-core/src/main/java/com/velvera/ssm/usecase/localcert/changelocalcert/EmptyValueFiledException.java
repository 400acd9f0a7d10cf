/*
 * Signals a field that was present but empty; the reason list names it, such as sslKeyPwd.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import java.util.List;

public class EmptyValueFiledException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;

  public EmptyValueFiledException(List<String> reason) {
    super(reason);
  }

}
