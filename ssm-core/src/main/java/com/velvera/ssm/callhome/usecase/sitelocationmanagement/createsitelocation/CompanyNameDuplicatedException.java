/*
 * Raised when saving a site location reports a duplicate name; it carries only the message.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation;

public class CompanyNameDuplicatedException extends CreateSiteLocationException {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;

  public CompanyNameDuplicatedException(String msg) {
    super(msg);
  }
}
