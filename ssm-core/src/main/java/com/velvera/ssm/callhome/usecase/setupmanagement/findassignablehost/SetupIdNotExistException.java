/*
 * Thrown by the assignable-host search when validation finds no setup for the id; the message is
 * fixed.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost;

public class SetupIdNotExistException extends FindAssignableHostException {
  private static final long serialVersionUID = 1L;
  private static final String MSG = "Unknown SetupId.";

  public SetupIdNotExistException() {
    super(MSG);
  }
}
