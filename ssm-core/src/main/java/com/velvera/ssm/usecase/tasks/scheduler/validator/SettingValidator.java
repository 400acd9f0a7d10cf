/*
 * Contract for checking a scheduled task setting, rejecting invalid ones with
 * SettingValidationException.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;

public
interface SettingValidator {
    void validate(ScheduledTaskSetting scheduledTaskSetting) throws SettingValidationException;
}
