/*
 * Subtype of the lockdown exception for a BMC that cannot run the command, so callers can catch it
 * separately.
 */
package com.velvera.ssm.usecase.bmc.systemlockdown;

public class UnsupportConfigSystemLockdownException extends ConfigSystemLockdownException{
  private static final long serialVersionUID = 1L;

  public UnsupportConfigSystemLockdownException(Throwable e) {
    super(e);
  }

  public UnsupportConfigSystemLockdownException(String message, Throwable e) {
    super(message, e);
  }
}
