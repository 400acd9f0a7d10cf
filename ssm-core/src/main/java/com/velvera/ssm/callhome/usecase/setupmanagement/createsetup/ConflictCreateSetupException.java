/*
 * Checked CreateSetupException subtype that the create interactor throws for duplicate IDs or
 * names, missing recipients and validation conflicts.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup;

public class ConflictCreateSetupException extends CreateSetupException {

  private static final long serialVersionUID = 1L;

  public ConflictCreateSetupException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public ConflictCreateSetupException(String msg) {
    super(msg);
  }
}
