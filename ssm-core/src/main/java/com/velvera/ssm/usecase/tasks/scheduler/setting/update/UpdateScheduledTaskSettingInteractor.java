/*
 * Use case contract for updating a scheduled task setting; it fixes the input, output and failure
 * types.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.update;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateScheduledTaskSettingInteractor extends
    UseCase<UpdateScheduledTaskSettingInput, UpdateScheduledTaskSettingOutput, UpdateScheduledTaskSettingException> {
}
