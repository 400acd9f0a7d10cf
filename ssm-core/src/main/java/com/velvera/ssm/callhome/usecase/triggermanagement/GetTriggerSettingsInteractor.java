/*
 * Binds the use case contract to the trigger settings input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetTriggerSettingsInteractor extends UseCase<GetTriggerSettingsInput, 
    GetTriggerSettingsOutput, GetTriggerSettingsException> {

}
