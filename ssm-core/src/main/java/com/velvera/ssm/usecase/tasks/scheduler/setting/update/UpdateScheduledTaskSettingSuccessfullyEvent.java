/*
 * Event holding the updated setting. It is posted after the setting has been saved and
 * rescheduled, so listeners see the committed state.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;

public class UpdateScheduledTaskSettingSuccessfullyEvent {

  private final ScheduledTaskSetting scheduledTaskSetting;

  public UpdateScheduledTaskSettingSuccessfullyEvent(ScheduledTaskSetting scheduledTaskSetting) {
    this.scheduledTaskSetting = scheduledTaskSetting;
  }

  public ScheduledTaskSetting getScheduledTaskSetting() {
    return scheduledTaskSetting;
  }

}
