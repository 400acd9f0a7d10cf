/*
 * Raised when the site location id is null or not an integer; the no-argument form uses a fixed
 * default message.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact;

public class SiteLocationIdFormatException extends
    AssignContactToSiteLocationException {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;
  private static final String MSG = "SiteLocationId is invalid.";

  public SiteLocationIdFormatException() {
    super(MSG);
  }

  public SiteLocationIdFormatException(String aMsg) {
    super(aMsg);
  }
}
