package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import java.util.List;

/**
 * This class handle the exception associated with the size of a scheduler target.
 */
public class InvalidTargetSizeException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of InvalidTargetSizeException.
     */
    public InvalidTargetSizeException(List<String> args) {
        // args are copied unchanged from the validator's InvalidTargetIDsSizeException in
        // checkScheduleTaskSetting.
        super(args);
    }
}
