/*
 * Signals that the requested host ID is not numeric or matches no stored host.
 */
package com.velvera.ssm.usecase.poweroff;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostNotFoundException extends PowerOffViaBmcException implements UseCaseValidationExceptionAware {
  private static final long serialVersionUID = 1L;

}
