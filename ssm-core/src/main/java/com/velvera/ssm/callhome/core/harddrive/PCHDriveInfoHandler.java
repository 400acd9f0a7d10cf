/*
 * Adds model and serial number to drive-fault SEL records whose third event value is -1, using the
 * slot from the second event value. It first looks in stored system info through
 * ISystemInfo.getDiskDrive. If that misses, it asks the BMC over Redfish, using the host's IPMI
 * id, the decoded password and the device IP. If both miss, it writes NA values. The fault test is
 * the same as RAIDDriveInfoHandler's, and the third event value splits records between the two, so
 * at most one of them rewrites a given record.
 */
package com.velvera.ssm.callhome.core.harddrive;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageResourceController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PCHDriveInfoHandler implements IDriveInfoHandle{
	private static Logger logger = LoggerFactory.getLogger(PCHDriveInfoHandler.class);
	
	private final IServerModelContextAdapterProvider adapterProvider;
	private final SSMInstanceProvider ssmInstanceProvider;
	private final ISystemInfo systemInfo;
	private final RedfishResourceControllerProvider resourceCtrlProvider;

	public PCHDriveInfoHandler(IServerModelContextAdapterProvider provider,
			ISystemInfo systemInfo,
			RedfishResourceControllerProvider resourceCtrlProvider, 
			SSMInstanceProvider ssmInstanceProvider) {
		this.adapterProvider = provider;
		this.systemInfo = systemInfo;
		this.resourceCtrlProvider = resourceCtrlProvider;
		this.ssmInstanceProvider = ssmInstanceProvider;
	}

	@Override
	public void handle(DeviceBean deviceBean, SelRecord sel) {
		// All three dependencies are required, but resourceCtrlProvider is not checked here. If it
		// is null, that only shows inside fetchDriveBay, where the exception is caught.
		if (adapterProvider == null || systemInfo == null || ssmInstanceProvider == null) {
			logger.warn("Dao should not be null: adapterProvider={}, systemInfo={}, ssmInstanceProvider={}", 
					adapterProvider, systemInfo, ssmInstanceProvider);
			return;
		}

		if (!isDriveFault(sel)) {
			return;
		}
		
		if (!isPCH(sel)) {
			return;
		}
		
		IHostObject host = DriveInfoHandlerUtil.getHost(deviceBean.getHostObjectId(), ssmInstanceProvider, adapterProvider);
		if (host == null) return;
		
		// The credentials are used only if the stored lookup misses.
		String id = host.getIpmiId();
		String pwd = EncryptorUtil.decode(host.getIpmiPassword());
		String ip = deviceBean.getIPAddress();
		fetchDriveBay(sel, deviceBean, ip, id, pwd);
	}
	
	private boolean isPCH(SelRecord sel) {
		// This is the exact opposite of RAIDDriveInfoHandler.isRAID, so a fault record goes to
		// exactly one of the two.
		return sel.getEventData3() == -1;
	}
	
	private boolean isDriveFault(SelRecord sel){
		
		// The sensor type must equal a fixed value.
		if (sel.getSensorType() != -60) {
			return false;
		}
		
		// The low nibble of the first event value must be 1. For example, 0x71 passes and 0x72
		// fails.
		byte checkDriveFault = (byte) (sel.getEventData1() & 0x0F);
		if (checkDriveFault != 1) {
			return false;
		}
		return true;
	}
	
	private void fetchDriveBay(SelRecord sel, DeviceBean device, String ip, String id, String pwd) {
		// The order is stored data, then Redfish, then NA. Anything thrown outside the two
		// lookups, such as while building the config or providing the controller, is logged and
		// leaves the message unchanged, with no NA suffix.
		try {
			boolean isGetDriveBay = fetchDriveBayFromDB(sel, device);

			if (!isGetDriveBay) {
				// A new storage controller is built on every call that reaches this branch.
				BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
						.withIp(ip)
						.withId(id)
						.withPasswd(pwd)
						.withProtocol(BmcProtocol.REDFISH)
						.build();
				StorageResourceController storageResourceController = resourceCtrlProvider.provide(StorageResourceController.class, bmcConfig);

				isGetDriveBay = fetchDriveBayFromRedfish(sel, storageResourceController, device);
			}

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
		}catch(Exception ex) {
			logger.warn("", ex);
		}
	}
	
	private boolean fetchDriveBayFromDB(SelRecord sel, DeviceBean device) {
		int slotNum = getSlotNumber(sel);
		logger.debug("slotNum: {}", slotNum);
		try {
			// A null bean means "not found" and returns false, so Redfish is tried next.
			// Exceptions also return false.
			DiskDriveBean diskDriveBean = this.systemInfo.getDiskDrive(device.getHostObjectId(), slotNum);
			if (diskDriveBean == null) {
				return false;
			}
			
			String message = DriveInfoHandlerUtil.postSelMessage(sel);
			message = String.format(DriveInfoHandlerUtil.POST_MESSAGE_PATTERN, 
									message, 
									DriveInfoHandlerUtil.MODEL,
									DriveInfoHandlerUtil.convertNullToNA(diskDriveBean.getModel()),
									DriveInfoHandlerUtil.SERIAL_NUMBER,
									DriveInfoHandlerUtil.convertNullToNA(diskDriveBean.getSerialNumber()));
			
			sel.setMessage(message);
			return true;
		} catch(Exception ex) {
			logger.warn("Get host {} systeminfo failed.", device.getIPAddress(), ex);
			return false;
		}
	}
	
	private boolean fetchDriveBayFromRedfish(SelRecord sel, StorageResourceController storageResourceController, DeviceBean device) {
		try {
			// parseJson replaces the message. Any failure, including non-object JSON, returns
			// false, which leads to the NA message.
			String driveBay = storageResourceController.getSataDriveBay(getSlotNumber(sel));
			DriveInfoHandlerUtil.parseJson(driveBay, sel);
			return true;
		} catch (ResourceRequestException ex) {
			logger.warn("Fetch Drive info fail. IP:{}", device.getIPAddress(), ex);
		} catch (Exception ex) {
			logger.warn("Fetch Drive info with unexpected exception. IP:{}", device.getIPAddress(), ex);
		}
		return false;
	}
	
	private int getSlotNumber(SelRecord sel) {
		// The raw second event value is used without masking, and the same value goes to both the
		// stored and the Redfish lookup.
		return sel.getEventData2();
	}
}
