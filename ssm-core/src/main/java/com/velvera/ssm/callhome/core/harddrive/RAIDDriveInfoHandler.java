/*
 * Adds model and serial number to drive-fault SEL records whose third event value is not -1. That
 * value packs a controller id in its top two bits and an enclosure id in its low six bits, and the
 * second event value is the slot. The lookup order is the stored physical device from
 * IRaidControlDao, then the BMC's Redfish RAID drive bay using the host's IPMI credentials, then
 * NA values. It shares the fault test with PCHDriveInfoHandler, and the two split records on the
 * third event value.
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
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageResourceController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RAIDDriveInfoHandler implements IDriveInfoHandle{
	private static Logger logger = LoggerFactory.getLogger(RAIDDriveInfoHandler.class);
	
	private final IServerModelContextAdapterProvider adapterProvider;
	private final SSMInstanceProvider ssmInstanceProvider;
	private final IRaidControlDao raidControlDao;
	private final RedfishResourceControllerProvider resourceCtrlProvider;
		
	public RAIDDriveInfoHandler(IServerModelContextAdapterProvider provider,
								IRaidControlDao raidControlDao,
								RedfishResourceControllerProvider resourceCtrlProvider,
								SSMInstanceProvider ssmInstanceProvider){
		this.adapterProvider = provider;
		this.raidControlDao = raidControlDao;
		this.resourceCtrlProvider = resourceCtrlProvider;
		this.ssmInstanceProvider = ssmInstanceProvider;
	}
	
	@Override
	public void handle(DeviceBean deviceBean, SelRecord sel) {
		// Missing dependencies only log and leave the record unchanged. resourceCtrlProvider is
		// not checked, and a null there is caught inside fetchDriveBay.
		if (adapterProvider == null || raidControlDao == null || ssmInstanceProvider == null) {
			logger.warn("Dao should not be null: adapterProvider={}, raidControlDao={}, ssmInstanceProvider={}", 
					adapterProvider, raidControlDao, ssmInstanceProvider);
			return;
		}

		if (!isDriveFault(sel)) {
			return;
		}
		
		if (!isRAID(sel)) {
			return;
		}
		
		// An UnhandledException from getHost escapes handle; a null host skips the record.
		IHostObject host = DriveInfoHandlerUtil.getHost(deviceBean.getHostObjectId(), ssmInstanceProvider, adapterProvider);
		if (host == null) return;
		
		String id = host.getIpmiId();
		String pwd = EncryptorUtil.decode(host.getIpmiPassword());
		String ip = deviceBean.getIPAddress();
		fetchDriveBay(sel, deviceBean, ip, id, pwd);
	}
	
	private boolean isRAID(SelRecord sel) {
		// Any value other than -1 counts as RAID, including 0.
		return sel.getEventData3() != -1;
	}
	
	private boolean isDriveFault(SelRecord sel){
		
		if (sel.getSensorType() != -60) {
			return false;
		}
		
		// Same test as PCH: the low nibble must be 1, so 0x71 passes.
		byte checkDriveFault = (byte) (sel.getEventData1() & 0x0F);
		if (checkDriveFault != 1) {
			return false;
		}
		return true;
	}
	
	private void fetchDriveBay(SelRecord sel, DeviceBean device, String ip, String id, String pwd) {
		// Stored data comes first, Redfish only if it misses, and NA only if both miss. Exceptions
		// from building the config or providing the controller are logged and leave the message
		// unchanged.
		try {
			boolean isGetDriveBay = fetchDriveBayFromDB(sel, device);

			if (!isGetDriveBay) {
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
		int controllerId = getControllerId(sel);
		int enclosureId = getEnclosureId(sel);
		int slotNum = getSlotNumber(sel);
		logger.debug("controllerId: {}, enclosureId: {}, slotNum: {}", controllerId, enclosureId, slotNum);
		try {
			// A null result returns false so Redfish is tried. Exceptions are logged and also
			// return false.
			PhysicalDeviceBean physicalDevice = this.raidControlDao.getPhyDevice(device.getHostObjectId(), controllerId, enclosureId, slotNum);
			if (physicalDevice == null) {
				return false;
			}
			
			String message = DriveInfoHandlerUtil.postSelMessage(sel);
			message = String.format(DriveInfoHandlerUtil.POST_MESSAGE_PATTERN, 
									message, 
									DriveInfoHandlerUtil.MODEL,
									DriveInfoHandlerUtil.convertNullToNA(physicalDevice.getModel()),
									DriveInfoHandlerUtil.SERIAL_NUMBER,
									DriveInfoHandlerUtil.convertNullToNA(physicalDevice.getSerialNumber()));
			
			sel.setMessage(message);
			return true;
		} catch(Exception ex) {
			logger.warn("Get host {} systeminfo failed.", device.getIPAddress(), ex);
			return false;
		}
	}
	
	private boolean fetchDriveBayFromRedfish(SelRecord sel, StorageResourceController storageResourceController, DeviceBean device) {
		try {
			// The same three decoded ids as the stored lookup are used. parseJson rewrites the
			// message only when it succeeds; any failure returns false.
			String driveBay = storageResourceController.getRaidDriveBay(getControllerId(sel), getEnclosureId(sel), getSlotNumber(sel));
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
		// The raw second event value, unmasked.
		return sel.getEventData2();
	}
	
	private int getEnclosureId(SelRecord sel) {
		// Low six bits, giving 0 to 63. For example, -123 (0x85) & 0x3f = 5.
		return sel.getEventData3() & 0x3f;
	}
	
	private int getControllerId(SelRecord sel) {
		// The shift sign-extends and the mask keeps the top two bits, giving 0 to 3. For example,
		// -123 >> 6 = -2, and -2 & 0x03 = 2.
		byte id = (byte) (sel.getEventData3() >> 6);
		return id & 0x03;
	}
}
