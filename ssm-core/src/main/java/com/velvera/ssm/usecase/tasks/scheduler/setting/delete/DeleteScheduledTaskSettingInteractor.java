/*
 * Binds the generic use-case contract to the delete input, output and exception types; the impl
 * package supplies the actual deletion.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.delete;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteScheduledTaskSettingInteractor extends UseCase<DeleteScheduledTaskSettingInput, 
                                                                        DeleteScheduledTaskSettingOutput,
                                                                        DeleteScheduledTaskSettingException> {
		
}
