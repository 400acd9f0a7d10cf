package com.velvera.ssm.callhome.usecase.devicemanagement.getdevice;

import com.velvera.ssm.domain.usecase.Input;

/**
 * Carries the device (host object) id as raw text. Parsing it happens in the interactor.
 */
public class GetDeviceInput implements Input {

	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
