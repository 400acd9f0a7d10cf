/*
 * Update failure raised when no contract record matches the parsed site location ID.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

public class SiteLocationNotExistException extends UpdateSiteLocationException {

  private static final long serialVersionUID = 1L;

  public SiteLocationNotExistException(String msg) {
    super(msg);
  }

}
