/*
 * Checked base exception for the create-site-location use case; subtypes mark invalid input,
 * missing contacts and duplicate names, and other save failures are wrapped in this type directly.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation;

public class CreateSiteLocationException extends Exception {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;
  
  public CreateSiteLocationException(String msg) {
    super(msg);
  }

  public CreateSiteLocationException(Throwable e) {
    super(e);
  }

  public CreateSiteLocationException(String message, Exception e) {
    super(message, e);
  }

  public CreateSiteLocationException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public CreateSiteLocationException() {
    super();
  }
}
