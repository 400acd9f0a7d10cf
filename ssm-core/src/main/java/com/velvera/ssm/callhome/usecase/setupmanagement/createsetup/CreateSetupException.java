/*
 * Checked base exception for setup creation; the create interactor rethrows it unchanged and wraps
 * any other exception in it, keeping message and cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup;

public class CreateSetupException extends Exception {

  private static final long serialVersionUID = 1L;

  public CreateSetupException(Throwable throwable) {
    super(throwable);
  }

  public CreateSetupException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public CreateSetupException(String msg) {
    super(msg);
  }
}
