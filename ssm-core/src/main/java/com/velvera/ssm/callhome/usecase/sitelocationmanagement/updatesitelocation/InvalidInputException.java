package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

/**
 * Raised when a present company is empty, or a contact id does not parse as an integer.
 */
public class InvalidInputException extends UpdateSiteLocationException {

  private static final long serialVersionUID = 1L;

  public InvalidInputException(Throwable throwable) {
    super(throwable);
  }

  public InvalidInputException(String errorMsg, Throwable throwable) {
    super(errorMsg, throwable);
  }

  public InvalidInputException(String errorMsg) {
    super(errorMsg);
  }
}
