package com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices;

import com.velvera.ssm.domain.usecase.Input;

/**
 * Carries the id of the device to disable as raw text; the interactor parses it.
 */
public class DisableDeviceInput implements Input {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
