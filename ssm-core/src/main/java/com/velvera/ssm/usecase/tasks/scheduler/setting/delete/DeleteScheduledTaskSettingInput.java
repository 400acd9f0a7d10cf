package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import com.velvera.ssm.domain.usecase.Input;

/**
 * The id of the scheduled task setting to delete, as text; the interactor parses it.
 */
public class DeleteScheduledTaskSettingInput implements Input {

    private static final long serialVersionUID = 1L;

    private String settingId;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }
}
