/*
 * Update failure raised when the site location ID is null, empty or not an integer.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

public class SiteLocationIdFormatException extends UpdateSiteLocationException {

  private static final long serialVersionUID = 1L;

  public SiteLocationIdFormatException(String aMsg) {
    super(aMsg);
  }
}
