/*
 * Base failure for the local certificate change, so callers can catch one type for every case its
 * subclasses add. Each constructor carries a message with a cause, nothing, or a list of reasons.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class ChangeLocalCertificateInteractorException extends UseCaseExecutionException {

  private static final long serialVersionUID = 1L;

  public ChangeLocalCertificateInteractorException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public ChangeLocalCertificateInteractorException() {
    super();
  }

  public ChangeLocalCertificateInteractorException(List<String> reason) {
    super(reason);
  }

}
