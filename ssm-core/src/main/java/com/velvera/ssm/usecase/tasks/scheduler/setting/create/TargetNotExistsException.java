package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import java.util.List;

/**
 * This class handle the exception associated with a scheduler target that does not exist.
 */
public class TargetNotExistsException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of TargetNotExistsException.
     */
    public TargetNotExistsException(List<String> args) {
        // args are copied unchanged from the validator's TargetIDNotFoundException raised in
        // checkScheduleTaskSetting.
        super(args);
    }
}
