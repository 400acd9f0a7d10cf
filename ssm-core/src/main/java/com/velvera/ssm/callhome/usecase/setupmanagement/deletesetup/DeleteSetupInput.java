/*
 * Carries the setup id to delete as raw text; the interactor parses and checks it, not this class.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup;

import com.velvera.ssm.domain.usecase.Input;

public class DeleteSetupInput implements Input {
    private String setupId;

  public DeleteSetupInput(String setupId) {
    this.setupId = setupId;
  }

  public String getSetupId() {
    return setupId;
  }
}
