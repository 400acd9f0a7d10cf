/*
 * Reports a firmware file that cannot be found locally; the two-argument constructor keeps the
 * underlying error as the cause.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

public class LocalFileNotFoundException extends GetFwFileFailedException {

  private static final long serialVersionUID = 1L;

  public LocalFileNotFoundException(String msg) {
    super(msg);
  }

  public LocalFileNotFoundException(Throwable e, String message) {
    super(e, message);
  }
}
