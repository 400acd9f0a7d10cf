/*
 * Use-case contract for creating or refreshing devices from host object ids.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.createdevice;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeviceCreator extends
            UseCase<DeviceCreatorInput, DeviceCreatorOutput, DeviceCreatorException> {}
