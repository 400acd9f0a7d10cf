/*
 * Update failure for a referenced contact ID with no matching contact; each constructor passes its
 * message, its cause or both straight to UpdateSiteLocationException.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

public class ContactNotExistException extends UpdateSiteLocationException {

  private static final long serialVersionUID = 1L;

  public ContactNotExistException(String msg, Exception e) {
    super(msg, e);
  }

  public ContactNotExistException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public ContactNotExistException(String msg) {
    super(msg);
  }

  public ContactNotExistException(Throwable e) {
    super(e);
  }

}
