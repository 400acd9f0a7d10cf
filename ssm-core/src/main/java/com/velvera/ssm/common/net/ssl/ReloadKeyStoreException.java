/*
 * Checked exception that only carries a message and a cause.
 */
package com.velvera.ssm.common.net.ssl;

public class ReloadKeyStoreException extends Exception {
  private static final long serialVersionUID = 417111635797229618L;

  public ReloadKeyStoreException(String msg, Throwable e) {
    super(msg, e);
  }
}
