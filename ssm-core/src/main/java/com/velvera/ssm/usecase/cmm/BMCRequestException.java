/*
 * Wraps a failed BMC command request as a blade command failure and keeps the original, so
 * getCause returns it with its concrete type.
 */
package com.velvera.ssm.usecase.cmm;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public class BMCRequestException extends BladeCommandFailedException {

  private static final long serialVersionUID = 1L;
  private final BMCCommandRequestException e;

  public BMCRequestException(BMCCommandRequestException e) {
    super(e);
    this.e = e;
  }

  @Override
  public synchronized BMCCommandRequestException getCause() {
    return e;
  }
}
