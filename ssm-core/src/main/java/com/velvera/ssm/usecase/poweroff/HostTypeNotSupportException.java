/*
 * Signals that the stored host does not have a BMC host type and cannot be powered off.
 */
package com.velvera.ssm.usecase.poweroff;

import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

public class HostTypeNotSupportException extends PowerOffViaBmcException implements UseCaseValidationExceptionAware {
  private static final long serialVersionUID = 1L;

}
