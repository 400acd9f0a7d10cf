/*
 * Update failure for a target list whose size the validator rejects, with the validator's args
 * passed on.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import java.util.List;

public class InvalidTargetSizeException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public InvalidTargetSizeException(List<String> args) {
    super(args);
  }

}
