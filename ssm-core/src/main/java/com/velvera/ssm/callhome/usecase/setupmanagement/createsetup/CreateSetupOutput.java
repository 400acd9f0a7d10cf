/*
 * Carries the created setup's ID as a string, which the interactor sets from the integer ID after
 * saving.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup;

import com.velvera.ssm.domain.usecase.Output;

public class CreateSetupOutput implements Output {
  private String setupId;

  public String getSetupId() {
    return setupId;
  }

  public void setSetupId(String setupId) {
    this.setupId = setupId;
  }
}
