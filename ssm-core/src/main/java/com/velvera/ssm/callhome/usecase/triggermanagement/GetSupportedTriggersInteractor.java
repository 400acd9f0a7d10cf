/*
 * Binds the use case contract to the supported triggers input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSupportedTriggersInteractor extends UseCase<GetSupportedTriggersInput, 
    GetSupportedTriggersOutput, GetSupportedTriggersException> {

}
