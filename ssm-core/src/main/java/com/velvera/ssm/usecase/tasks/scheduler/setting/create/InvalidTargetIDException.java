package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import java.util.List;

/**
 * This class handle the exception associated with a scheduler target ID.
 */
public class InvalidTargetIDException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of InvalidTargetIDException.
     */
    public InvalidTargetIDException(List<String> args) {
        // args are copied unchanged from the validator's TargetIDInvalidException in
        // checkScheduleTaskSetting.
        super(args);
    }
}
