package com.velvera.ssm.callhome.usecase.devicemanagement.getdevice;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Output;

/**
 * Holds the device found, or null when the interactor set none.
 */
public class GetDeviceOutput implements Output {

	private DeviceBean deviceBean;

	public DeviceBean getDeviceBean() {
		return deviceBean;
	}

	public void setDeviceBean(DeviceBean deviceBean) {
		this.deviceBean = deviceBean;
	}
}
