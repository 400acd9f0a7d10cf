/*
 * Fixes the generic use case to this input, output and exception, so implementations take an
 * UpdateDeviceTriggersInput and report failures as UpdateDeviceTriggersException.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateDeviceTriggersInteractor extends UseCase<UpdateDeviceTriggersInput, UpdateDeviceTriggersOutput, UpdateDeviceTriggersException> {
}
