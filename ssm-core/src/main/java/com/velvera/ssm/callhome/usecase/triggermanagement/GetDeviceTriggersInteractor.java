/*
 * Binds the use case contract to the single-device triggers input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetDeviceTriggersInteractor extends UseCase<GetDeviceTriggersInput, 
    GetDeviceTriggersOutput, GetDeviceTriggersException> {

}
