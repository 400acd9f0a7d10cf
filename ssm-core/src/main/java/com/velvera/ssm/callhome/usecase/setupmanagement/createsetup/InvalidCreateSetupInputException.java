/*
 * CreateSetupException subtype for malformed requests, meaning null required fields or IDs that
 * cannot be converted; for the latter only the underlying message is kept, not its cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup;

public class InvalidCreateSetupInputException extends CreateSetupException {

  private static final long serialVersionUID = 1L;

  public InvalidCreateSetupInputException(Throwable throwable) {
    super(throwable);
  }

  public InvalidCreateSetupInputException(String errorMsg, Throwable throwable) {
    super(errorMsg, throwable);
  }

  public InvalidCreateSetupInputException(String errorMsg) {
    super(errorMsg);
  }
}
