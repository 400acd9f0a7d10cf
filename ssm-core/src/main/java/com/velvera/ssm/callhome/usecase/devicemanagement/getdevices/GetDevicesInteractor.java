package com.velvera.ssm.callhome.usecase.devicemanagement.getdevices;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 *  Get devices interactor. The <code>GetDevicesInput</code> contains data for the interactor and
 *  <code>GetDevicesOutput</code> is used to receive the result.
 *
 */
public interface GetDevicesInteractor extends UseCase<GetDevicesInput, GetDevicesOutput, GetDevicesException> {
}
