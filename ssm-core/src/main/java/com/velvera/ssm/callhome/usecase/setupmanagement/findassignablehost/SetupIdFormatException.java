/*
 * Thrown by the assignable-host search when the setup id is not an integer; every instance carries
 * the same fixed message.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost;

public class SetupIdFormatException extends FindAssignableHostException {
  private static final long serialVersionUID = 1L;
  private static final String MSG = "SetupId is invalid.";

  public SetupIdFormatException() {
    super(MSG);
  }

  public SetupIdFormatException(Throwable e) {
    super(MSG, e);
  }
}
