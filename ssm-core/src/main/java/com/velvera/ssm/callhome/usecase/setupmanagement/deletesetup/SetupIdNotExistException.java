/*
 * Thrown by setup deletion when a well-formed setup id matches no stored setup.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup;

public class SetupIdNotExistException extends DeleteSetupException {

  private static final long serialVersionUID = 1L;

  public SetupIdNotExistException(String msg) {
    super(msg);
  }
}
