/*
 * Carries no data; the shared NO_OUTPUT instance is the only one, since the constructor is
 * private.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact;

import com.velvera.ssm.domain.usecase.Output;

public class AssignContactToSiteLocationOutput implements Output {
  public static final AssignContactToSiteLocationOutput NO_OUTPUT =
      new AssignContactToSiteLocationOutput();

  private AssignContactToSiteLocationOutput() {
  }
}
