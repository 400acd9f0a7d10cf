/*
 * Clear-SEL failure raised when a host's type is unsupported; it is also marked as a use-case
 * validation exception.
 */
package com.velvera.ssm.usecase.clearsel;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostTypeNotSupportException extends ClearSELException implements
    UseCaseValidationExceptionAware {
  private static final long serialVersionUID = 1L;

  public HostTypeNotSupportException(Throwable e) {
    super(e);
  }

  public HostTypeNotSupportException() {

  }
}
