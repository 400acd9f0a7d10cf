package com.velvera.ssm.callhome.usecase.devicemanagement.getdevice;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Get a single device interactor. The <code>GetDeviceInput</code> contains data for the interactor and
 * <code>GetDeviceOutput</code> is used to receive the result.
 *
 */
public interface GetDeviceInteractor extends UseCase<GetDeviceInput, GetDeviceOutput, GetDeviceException> {
}
