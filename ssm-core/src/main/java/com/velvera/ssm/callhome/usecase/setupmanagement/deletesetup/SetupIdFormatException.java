/*
 * Thrown by setup deletion when the id text is not an integer; note the cause-first constructor
 * argument order.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup;

public class SetupIdFormatException extends DeleteSetupException {
  private static final long serialVersionUID = 1L;

  public SetupIdFormatException(Throwable throwable, String msg) {
    super(msg, throwable);
  }

  public SetupIdFormatException(String msg) {
    super(msg);
  }
}
