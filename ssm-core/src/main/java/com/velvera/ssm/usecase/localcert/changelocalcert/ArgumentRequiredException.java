/*
 * Signals that a required argument was missing; the reason list names the absent field, such as
 * sslKeyPwd.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import java.util.List;

public class ArgumentRequiredException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;

  public ArgumentRequiredException(List<String> reason) {
    super(reason);
  }

}
