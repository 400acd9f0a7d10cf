/*
 * Raised by create validation for a missing or empty company, an empty contact list, or a contact
 * id that is not an integer.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation;

public class InvalidInputException extends CreateSiteLocationException {

  /**
   * UID.
   */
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
