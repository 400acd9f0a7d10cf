/*
 * Signals that no host record matches the requested object id. Because it extends
 * BladeCommandFailedException, a handler for the base type catches it too, and it also carries the
 * UseCaseValidationExceptionAware marker.
 */
package com.velvera.ssm.usecase.cmm;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotExistException extends BladeCommandFailedException implements UseCaseValidationExceptionAware {
  private static final long serialVersionUID = 1L;
  private static final String EXCEPTION_COMMAND_FAIL_HOST_NOT_EXIST = "The host does not exist.";


  /**
   * The no-argument form, which both CMM interactors use, supplies the fixed message above.
   */
  public HostNotExistException() {
    super(EXCEPTION_COMMAND_FAIL_HOST_NOT_EXIST);
  }

  public HostNotExistException(String msg) {
    super(msg);
  }

  public HostNotExistException(Throwable cause) {
    super(cause);
  }

  public HostNotExistException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
