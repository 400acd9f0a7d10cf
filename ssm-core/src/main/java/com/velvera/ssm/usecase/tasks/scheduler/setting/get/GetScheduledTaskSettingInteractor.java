/*
 * Binds the generic use-case contract to the get input, output and exception types; the impl
 * package supplies the lookup.
 */
package com.velvera.ssm.usecase.tasks.scheduler.setting.get;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetScheduledTaskSettingInteractor extends UseCase<GetScheduledTaskSettingInput, 
                                                                    GetScheduledTaskSettingOutput,
                                                                    GetScheduledTaskSettingException> {
		
}
