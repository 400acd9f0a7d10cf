/*
 * Clear-SEL failure raised when a host is missing; it is also marked as a use-case validation
 * exception.
 */
package com.velvera.ssm.usecase.clearsel;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends ClearSELException implements UseCaseValidationExceptionAware {
  private static final long serialVersionUID = 1L;

  public HostNotFoundException(Throwable e) {
    super(e);
  }

  public HostNotFoundException() {

  }

}
