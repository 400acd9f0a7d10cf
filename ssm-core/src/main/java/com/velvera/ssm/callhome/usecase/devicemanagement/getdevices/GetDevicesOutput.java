/*
 * Output of a device listing that holds one list of DeviceBean, null until setDeviceList is
 * called. The getter returns that same list object.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevices;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetDevicesOutput implements Output {

	private List<DeviceBean> deviceList;

	public List<DeviceBean> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<DeviceBean> deviceList) {
		this.deviceList = deviceList;
	}
}
