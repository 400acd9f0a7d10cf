/*
 * Contract for one drive enricher: given the device and a SEL record, it may rewrite the record's
 * message.
 */
package com.velvera.ssm.callhome.core.harddrive;

import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;

public interface IDriveInfoHandle {
	public void handle(DeviceBean deviceBean, SelRecord sel);
}
