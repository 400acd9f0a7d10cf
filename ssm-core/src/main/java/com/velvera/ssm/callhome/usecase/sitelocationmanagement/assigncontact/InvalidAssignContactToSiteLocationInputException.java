/*
 * Subtype of the assign-contact exception raised for an empty contact list or an unknown contact
 * id; the interactor wraps it in the base type, so callers see it as the cause.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact;

public class InvalidAssignContactToSiteLocationInputException extends AssignContactToSiteLocationException {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;

  public InvalidAssignContactToSiteLocationInputException(Throwable throwable) {
    super(throwable);
  }

  public InvalidAssignContactToSiteLocationInputException(String errorMsg, Throwable throwable) {
    super(errorMsg, throwable);
  }

  public InvalidAssignContactToSiteLocationInputException(String errorMsg) {
    super(errorMsg);
  }
}
