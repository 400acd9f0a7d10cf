package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.domain.usecase.Output;

/**
 * The id given to the new scheduled task setting.
 */
public class CreateScheduledTaskSettingOutput implements Output {

    private static final long serialVersionUID = 1L;

    private String settingId;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }
}
