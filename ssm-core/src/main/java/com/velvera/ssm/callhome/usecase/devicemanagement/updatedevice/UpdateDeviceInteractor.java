package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use case that updates a device's flags and site location from an UpdateDeviceInput.
 */
public interface UpdateDeviceInteractor extends UseCase<UpdateDeviceInput, UpdateDeviceOutput, UpdateDeviceException> {

}
