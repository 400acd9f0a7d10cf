/*
 * Update failure for a target id that the setting validator rejected, with the validator's args
 * passed on.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import java.util.List;

public class InvalidTargetIDException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public InvalidTargetIDException(List<String> args) {
    super(args);
  }

}
