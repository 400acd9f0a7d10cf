/*
 * Empty output marker: the private constructor makes NO_OUTPUT the only instance callers can pass
 * to the update.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateSiteLocationOutput implements Output {

  public static final UpdateSiteLocationOutput NO_OUTPUT = new UpdateSiteLocationOutput();

  private UpdateSiteLocationOutput() {
  }
}
