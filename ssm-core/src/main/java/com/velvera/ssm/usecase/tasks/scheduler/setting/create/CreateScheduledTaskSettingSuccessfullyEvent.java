package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;

/*
 * Event posted after a scheduled task setting has been created successfully.
 */
public class CreateScheduledTaskSettingSuccessfullyEvent {
    private final ScheduledTaskSetting scheduledTaskSetting;

    /**
     * The constructor of CreateScheduledTaskSettingSuccessfullyEvent.
     */
    public CreateScheduledTaskSettingSuccessfullyEvent(ScheduledTaskSetting scheduledTaskSetting) {
        // The setting has its id and any defaulted begin date, because the event is posted only
        // after save and scheduling succeed.
        this.scheduledTaskSetting = scheduledTaskSetting;
    }

    public ScheduledTaskSetting getScheduledTaskSetting() {
        return scheduledTaskSetting;
    }
}
