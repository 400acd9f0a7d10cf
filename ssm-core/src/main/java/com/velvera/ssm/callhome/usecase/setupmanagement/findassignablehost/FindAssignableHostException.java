/*
 * Checked exception for the assignable-host search; the subclasses mark bad or unknown setup ids,
 * and other failures are wrapped in it.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost;

public class FindAssignableHostException extends Exception {
  private static final long serialVersionUID = 1L;

  public FindAssignableHostException(String msg) {
    super(msg);
  }

  public FindAssignableHostException(Throwable e) {
    super(e);
  }

  public FindAssignableHostException(String msg, Throwable e) {
    super(msg, e);
  }
}
