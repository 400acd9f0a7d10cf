package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * {@code DisableDeviceInteractor} provide method to disable a device.
 */
public interface DisableDeviceInteractor extends UseCase<DisableDeviceInput, DisableDeviceOutput, DisableDeviceException> {

}
