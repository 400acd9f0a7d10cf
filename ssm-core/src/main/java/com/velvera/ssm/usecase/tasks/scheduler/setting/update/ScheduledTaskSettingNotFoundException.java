/*
 * Update failure with no args or cause, used for a setting id that is non-numeric or matches no
 * stored setting.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

public class ScheduledTaskSettingNotFoundException extends UpdateScheduledTaskSettingException {

  private static final long serialVersionUID = 1;

  public ScheduledTaskSettingNotFoundException() {
    super();
  }

}
