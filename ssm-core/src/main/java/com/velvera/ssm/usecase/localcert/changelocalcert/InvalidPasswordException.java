/*
 * Signals a wrong certificate password; the reason list names the password field, such as
 * sslKeyPwd.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import java.util.List;

public class InvalidPasswordException extends ChangeLocalCertificateInteractorException {

  private static final long serialVersionUID = 1L;

  public InvalidPasswordException(List<String> reason) {
    super(reason);
  }

}
