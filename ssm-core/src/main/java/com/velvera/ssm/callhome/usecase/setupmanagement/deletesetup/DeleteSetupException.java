/*
 * Checked exception for the setup-deletion use case; constructors take a message, a cause, or both
 * and pass them to Exception.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup;

public class DeleteSetupException extends Exception {
  private static final long serialVersionUID = 1L;

  public DeleteSetupException(String msg) {
    super(msg);
  }

  public DeleteSetupException(Throwable throwable) {
    super(throwable);
  }

  public DeleteSetupException(String msg, Throwable throwable) {
    super(msg, throwable);
  }
}
