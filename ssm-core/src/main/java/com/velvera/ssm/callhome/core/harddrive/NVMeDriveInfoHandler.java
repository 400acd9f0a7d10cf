/*
 * Adds an NVMe drive's model and serial number to SEL records whose sensor type and first event
 * value match fixed values. The second event value supplies a controller nibble and a group
 * nibble, and the third supplies a slot. Together they form a drive name in two naming schemes,
 * and either name is matched against the host's NVMe drives from ISystemInfo. If nothing matches
 * or the lookup fails, the message gets NA for both model and serial. Unlike the PCH and RAID
 * handlers, there is no Redfish fallback. Its sensor type differs from theirs, so it never acts on
 * the same record.
 */
package com.velvera.ssm.callhome.core.harddrive;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.model.server.IHostObject;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NVMeDriveInfoHandler implements IDriveInfoHandle{
	private static Logger logger = LoggerFactory.getLogger(NVMeDriveInfoHandler.class);
	private final IServerModelContextAdapterProvider adapterProvider;
	private final ISystemInfo systemInfo;
	private final SSMInstanceProvider ssmInstanceProvider;
		
	public NVMeDriveInfoHandler(IServerModelContextAdapterProvider provider,
								ISystemInfo systemInfo,
								SSMInstanceProvider ssmInstanceProvider){
		this.adapterProvider = provider;
		this.systemInfo = systemInfo;
		this.ssmInstanceProvider = ssmInstanceProvider;
	}
	
	@Override
	public void handle(DeviceBean deviceBean, SelRecord sel) {
		// All three dependencies are required. If any is missing, the handler only logs and leaves
		// the record unchanged.
		if (adapterProvider == null || systemInfo == null || ssmInstanceProvider == null) {
			logger.warn("Dao should not be null: adapterProvider={}, systemInfo={}, ssmInstanceProvider={}", 
					adapterProvider, systemInfo, ssmInstanceProvider);
			return;
		}

		if (!isNVMeDriveFault(sel)) {
			return;
		}

		// The host is only checked for presence. An UnhandledException from getHost escapes
		// handle.
		IHostObject host = DriveInfoHandlerUtil.getHost(deviceBean.getHostObjectId(), ssmInstanceProvider, adapterProvider);
		if (host == null) return;
		
		fetchDriveBay(sel, deviceBean);
	}
	
	private boolean isNVMeDriveFault (SelRecord sel) {
		
		// Both the sensor type and the first event value must equal fixed values. Any other record
		// is left to the other handlers.
		if (sel.getSensorType() != -47) {
			return false;
		}
		
		if (sel.getEventData1() != -94 /*0xA2*/) {
			return false;
		}
		
		return true;
	}
	
	private void fetchDriveBay(SelRecord sel, DeviceBean deviceBean) {
		boolean isGetDriveBay = fetchDriveBayFromDB(sel, deviceBean);
		if (!isGetDriveBay) {
			String message = DriveInfoHandlerUtil.postSelMessage(sel);
			message = String.format(DriveInfoHandlerUtil.POST_MESSAGE_PATTERN, 
									message, 
									DriveInfoHandlerUtil.MODEL,
									UnitEnum.NA.getShortName(),
									DriveInfoHandlerUtil.SERIAL_NUMBER,
									UnitEnum.NA.getShortName());
			sel.setMessage(message);
		}
	}

	private boolean fetchDriveBayFromDB(SelRecord sel, DeviceBean device) {
		// Fetch drive bay from DB via ISystemInfo
		int cpldCtrlId = getCpldCtrlId(sel);
		int groupId = getGroupId(sel);
		int slotNum = getSlotNumber(sel);
		// For example, event data 2 = 0x35 and event data 3 = -3 give
		// "Controller.3.Group.5.Slot.253" and "Device.3.CPLD.5.Slot.253".
		String oldDiskName = String.format("Controller.%d.Group.%d.Slot.%d", cpldCtrlId, groupId, slotNum);
		String newDiskName = String.format("Device.%d.CPLD.%d.Slot.%d", cpldCtrlId, groupId, slotNum);
		try {
			logger.debug("old disk name: {}", oldDiskName);
			logger.debug("new disk name: {}", newDiskName);
			// Any exception, including one from a null list, is caught below and leads to the NA
			// message. findAny returns any one match if several drives match.
			List<DiskDriveBean> diskDriveBeanList = this.systemInfo.getNvmeDrivesById(device.getHostObjectId());
			Optional<DiskDriveBean> diskOpt = diskDriveBeanList.stream()
					.filter(disk -> oldDiskName.equals(disk.getName()) || newDiskName.equals(disk.getName()))
					.findAny();
			if (!diskOpt.isPresent()) {
				return false;
			}
			
			String message = DriveInfoHandlerUtil.postSelMessage(sel);
			message = String.format(DriveInfoHandlerUtil.POST_MESSAGE_PATTERN, 
									message, 
									DriveInfoHandlerUtil.MODEL,
									DriveInfoHandlerUtil.convertNullToNA(diskOpt.get().getModel()),
									DriveInfoHandlerUtil.SERIAL_NUMBER,
									DriveInfoHandlerUtil.convertNullToNA(diskOpt.get().getSerialNumber()));
			
			sel.setMessage(message);
			return true;
		} catch(Exception ex) {
			logger.warn("Get host {} systeminfo failed.", device.getIPAddress(), ex);
			return false;
		}
	}
	
	private int getSlotNumber(SelRecord sel) {
		// The mask keeps the value in 0 to 255, so -3 becomes 253.
		return sel.getEventData3() & 0xFF;
	}
	
	private int getCpldCtrlId(SelRecord sel) {
		// A value of -1 (all bits set) maps to 0 here and in getGroupId.
		if(sel.getEventData2() == -1) {
			return 0;
		}
		// The shift sign-extends negative values, and the mask keeps only the high nibble. For
		// example, -94 >> 4 = -6, and -6 & 0x0f = 10.
		byte id = (byte) (sel.getEventData2() >> 4);
		return id & 0x0f;
	}
	
	private int getGroupId(SelRecord sel) {
		if (sel.getEventData2() == -1) {
			return 0;
		}
		// Keeps the low nibble, so 0x35 gives 5.
		return sel.getEventData2() & 0x0f;
	}
}
