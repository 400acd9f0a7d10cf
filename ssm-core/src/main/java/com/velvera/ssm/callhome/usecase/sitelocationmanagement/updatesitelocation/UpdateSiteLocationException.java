/*
 * Base checked exception of the site location update, so one catch handles every subtype;
 * constructors forward message and cause to Exception, and the no-argument form leaves both null.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

public class UpdateSiteLocationException extends Exception {

  private static final long serialVersionUID = 1L;

  public UpdateSiteLocationException(String msg) {
    super(msg);
  }

  public UpdateSiteLocationException(Throwable e) {
    super(e);
  }

  public UpdateSiteLocationException(String msg, Exception e) {
    super(msg, e);
  }

  public UpdateSiteLocationException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public UpdateSiteLocationException() {

  }

}
