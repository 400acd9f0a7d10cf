package com.velvera.ssm.usecase.tasks.scheduler.setting.get;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The id of the scheduled task setting to read, as text; the interactor parses it.
 */
public class GetScheduledTaskSettingInput implements Input {

    private static final long serialVersionUID = 1L;

    private String settingId;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }
}
