/*
 * Signals that the host exists but HostTypeUtil does not classify its type as CMM. As a
 * BladeCommandFailedException it is caught with the other blade failures, and it also carries the
 * UseCaseValidationExceptionAware marker.
 */
package com.velvera.ssm.usecase.cmm;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class IsNotCMMHostException extends BladeCommandFailedException implements UseCaseValidationExceptionAware {

  private static final long serialVersionUID = 1L;
  private static final String EXCEPTION_COMMAND_FAIL_IS_NOT_CMM_HOST = "Host is not a CMM host.";

  /**
   * The no-argument form, which both CMM interactors use, supplies the fixed message above.
   */
  public IsNotCMMHostException() {
    super(EXCEPTION_COMMAND_FAIL_IS_NOT_CMM_HOST);
  }

  public IsNotCMMHostException(String msg) {
    super(msg);
  }

  public IsNotCMMHostException(Throwable cause) {
    super(cause);
  }

  public IsNotCMMHostException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
