package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices;

import com.velvera.ssm.domain.usecase.Output;

/**
 * {@code DisableDeviceOutput} sends output to use case targets (Presenters or
 * other Use Cases).
 */
public class DisableDeviceOutput implements Output {

    /**
     * Shared instance carrying no data; the private constructor keeps it the only one.
     */
    public static final DisableDeviceOutput NO_OUTPUT = new DisableDeviceOutput();

    private DisableDeviceOutput() {

    }

}
