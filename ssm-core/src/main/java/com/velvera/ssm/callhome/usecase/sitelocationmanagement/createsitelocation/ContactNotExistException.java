/*
 * Raised during create validation when a contact id is well formed but no contact is found for it.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation;

public class ContactNotExistException extends CreateSiteLocationException {
  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;

  public ContactNotExistException(String msg) {
    super(msg);
  }
}
