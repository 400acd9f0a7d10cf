/*
 * Immutable use-case input holding a day count and a boxed Boolean flag, so getIsNotified returns
 * null if the constructor received null.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.Input;

public class UpdateSetup4AssignRecipientsInput implements Input {
  private int days;
  private Boolean notified;

  public UpdateSetup4AssignRecipientsInput(int reserveDays, Boolean isNotified) {
    this.days = reserveDays;
    this.notified = isNotified;
  }

  public int getDays() {
    return days;
  }

  public Boolean getIsNotified() {
    return notified;
  }
}
