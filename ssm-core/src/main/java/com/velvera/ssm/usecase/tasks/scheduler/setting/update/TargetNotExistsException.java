package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import java.util.List;

/**
 * Update failure for a target id that the validator could not find, with the validator's args
 * passed on.
 */
public class TargetNotExistsException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public TargetNotExistsException(List<String> args) {
    super(args);
  }

}
