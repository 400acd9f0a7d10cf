package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * {@code EnableDeviceInteractor} provide method to enable a device.
 */
public interface EnableDeviceInteractor extends UseCase<EnableDeviceInput, EnableDeviceOutput, EnableDeviceException> {

}
