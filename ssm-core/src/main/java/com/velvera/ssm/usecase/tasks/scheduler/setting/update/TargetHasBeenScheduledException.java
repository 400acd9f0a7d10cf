package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import java.util.List;

/**
 * Update failure for a target that the validator reports as already scheduled, with the
 * validator's args passed on.
 */
public class TargetHasBeenScheduledException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public TargetHasBeenScheduledException(List<String> args) {
    super(args);
  }

}
