/*
 * Binds the use case contract to the multi-device triggers input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetDevicesTriggersInteractor extends UseCase<GetDevicesTriggersInput, 
    GetDevicesTriggersOutput, GetDevicesTriggersException> {

}
