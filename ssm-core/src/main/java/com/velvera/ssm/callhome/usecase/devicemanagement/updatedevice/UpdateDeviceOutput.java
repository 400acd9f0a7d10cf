package com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateDeviceOutput implements Output {
    /**
     * The update returns no data, and the private constructor makes this the only instance.
     */
    public static final UpdateDeviceOutput NO_OUTPUT = new UpdateDeviceOutput();

    private UpdateDeviceOutput() {
        // Do nothing
    }
}
