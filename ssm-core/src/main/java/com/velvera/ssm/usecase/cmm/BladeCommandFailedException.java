/*
 * Checked base exception for the CMM blade use cases; the missing-host, non-CMM-host and
 * BMC-request failures here all extend it.
 */
package com.velvera.ssm.usecase.cmm;

public class BladeCommandFailedException extends Exception {
  private static final long serialVersionUID = 1L;

  public BladeCommandFailedException(String msg) {
    super(msg);
  }

  public BladeCommandFailedException(Throwable cause) {
    super(cause);
  }

  public BladeCommandFailedException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
