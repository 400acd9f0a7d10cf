package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Creates settings of a schedule task with a given target ID, type ID, and scheduled settings.
 */
public interface CreateScheduledTaskSettingInteractor
    extends UseCase<
        CreateScheduledTaskSettingInput,
        CreateScheduledTaskSettingOutput,
        CreateScheduledTaskSettingException> {
}
