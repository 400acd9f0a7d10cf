/*
 * Message-only update failure, raised when saving a site location hits a duplicate name.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

public class CompanyNameDuplicatedException extends UpdateSiteLocationException {

  private static final long serialVersionUID = 1L;

  public CompanyNameDuplicatedException(String msg) {
    super(msg);
  }

}
