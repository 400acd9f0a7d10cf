/*
 * Checked exception for failures while configuring system lockdown, wrapping the underlying cause
 * with an optional message.
 */
package com.velvera.ssm.usecase.bmc.systemlockdown;

public class ConfigSystemLockdownException extends Exception{
  private static final long serialVersionUID = 1L;

  public ConfigSystemLockdownException(Throwable e) {
    super(e);
  }

  public ConfigSystemLockdownException(String message, Throwable e) {
    super(message, e);
  }
}
