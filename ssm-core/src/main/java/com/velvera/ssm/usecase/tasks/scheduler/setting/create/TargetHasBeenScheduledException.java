package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import java.util.List;

/**
 * This class handle the exception associated with a target that has previously been scheduled.
 */
public class TargetHasBeenScheduledException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of TargetHasBeenScheduledException.
     */
    public TargetHasBeenScheduledException(List<String> args) {
        // args are copied unchanged from the validator's TargetHasScheduledException raised in
        // checkScheduleTaskSetting.
        super(args);
    }
}
