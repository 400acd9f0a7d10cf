package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.storage.bean.DeviceBean;

import java.util.List;

/**
 * Source of RAID adapter and disk details for one controller type.
 */
public interface IRaidModel {
	/**
	 * get all adapters <br>
	 * */
	public List<Integer> getAvailableAdapters();

	/**
	 * get all disk information <br>
	 * */
	public List<DeviceBean> getAllDeviceInfo();
}
