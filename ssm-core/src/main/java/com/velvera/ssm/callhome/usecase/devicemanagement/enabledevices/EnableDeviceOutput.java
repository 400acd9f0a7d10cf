package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

import com.velvera.ssm.domain.usecase.Output;

/**
 * {@code EnableDeviceOutput} sends output to use case targets (Presenters or
 * other Use Cases).
 */
public class EnableDeviceOutput implements Output {

    /**
     * Shared instance carrying no data; the private constructor keeps it the only one.
     */
    public static final EnableDeviceOutput NO_OUTPUT = new EnableDeviceOutput();

    private EnableDeviceOutput() {

    }

}
