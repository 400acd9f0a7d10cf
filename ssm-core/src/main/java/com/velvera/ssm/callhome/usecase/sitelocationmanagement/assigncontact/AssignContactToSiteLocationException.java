/*
 * Checked base exception for the assign-contact use case; its constructors only pass a message and
 * cause to Exception, and the interactor wraps every failure in this type.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact;

public class AssignContactToSiteLocationException extends Exception {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;
  
  public AssignContactToSiteLocationException(String msg) {
    super(msg);
  }

  public AssignContactToSiteLocationException(Throwable e) {
    super(e);
  }

  public AssignContactToSiteLocationException(String message, Exception e) {
    super(message, e);
  }

  public AssignContactToSiteLocationException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public AssignContactToSiteLocationException() {
    super();
  }
}
