/*
 * Wraps DeviceFileDao and checks each device it returns against the live server model. syncModel
 * attaches a license bean and looks up the device's host by object ID or by name. If the host
 * object ID or host name has changed, syncModel copies the new value and saves the device; if the
 * host is gone, it disables and saves the device and drops it from the result. getDeviceByOid also
 * creates and stores a device for a host that has none yet, and listener and enable calls pass
 * straight to the file DAO.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.interactor.license.LicenseInteractor;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DeviceSyncDao extends SyncModel {

	private static Logger logger = LoggerFactory.getLogger(DeviceSyncDao.class);

	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

	/**
	 * May stay null; syncLicenseBean skips licensing when it is null.
	 */
	@Autowired(required = false)
	@Qualifier("licenseDao")

	@Inject
	private ILicenseDao mLicenseDao;

	/**
	 * May stay null; creareDevice then fills in only the name, host object ID and address.
	 */
	@Autowired(required = false)
	@Qualifier("systemInfo")

	@Inject
	private ISystemInfo mSystemInfo;
	
	private DeviceFileDao fileDao = new DeviceFileDao();
	
	public DeviceSyncDao() {
		super();
		fileDao = new DeviceFileDao();
	}

	public DeviceSyncDao(DeviceFileDao afileDao) {
		fileDao = afileDao;
	}

	/**
	 * Devices whose host no longer exists come back null from syncModel and are left out of the
	 * list.
	 */
	public List<DeviceBean> getDevices() {
		return fileDao.getDevices().stream()
				.map(this::syncModel)
				.filter(dv -> dv != null)
				.collect(Collectors.toList());
	}

	public DeviceBean getDevice(int aDeviceId) {
		DeviceBean device = fileDao.getDevice(aDeviceId);
		return syncModel(device);
	}

	public DeviceBean getDevice(String aHostName) {
		DeviceBean device = fileDao.getDevice(aHostName);
		return syncModel(device);
	}

	/**
	 * syncModel may already save a bean that it changes, so such a bean is written twice and fires
	 * two CREATE events.
	 */
	public void save(DeviceBean... aDeviceBeans) {
		for(DeviceBean aDeviceBean : aDeviceBeans) {
			syncModel(aDeviceBean);
			fileDao.save(aDeviceBean);
		}
	}

	/**
	 * A host that exists in the server model but has no stored device gets a device created and
	 * saved here. The result of syncModel is not used, so a device whose host is gone is returned
	 * disabled rather than null.
	 */
	public DeviceBean getDeviceByOid(final int aHostObjctId) {
		DeviceBean device = fileDao.getDeviceByOid(aHostObjctId);

		if(device == null) {
			IHostObject ho = findHostObject(aHostObjctId);
			if (ho != null) {
				device = creareDevice(ho);
			}
		}

		syncModel(device);
		return device;
	}

	

	private IHostObject findHostObject(int oid) {
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
		String key = adapter.getObjectKey(oid);
		IHostObject ho = adapter.getHost(key);

		if( ho != null) {
			return ho;
		}

		return null;
	}

	/**
	 * A new device takes a fresh ID from UniqueIdUtil. Its hardware fields come from the first
	 * baseboard, computer system and IPMI entry for the host, and an empty IPMI GUID is stored as
	 * null rather than parsed.
	 */
	private DeviceBean creareDevice(IHostObject aHostObject) {
		DeviceBean	 dv = new DeviceBean(UniqueIdUtil.getIntId());

		dv.setHostName(aHostObject.getHostName());
		dv.setHostObjectId(aHostObject.getId());
		dv.setIPAddress(aHostObject.getAddress());

		if(mSystemInfo!=null) {
			List<BaseboardBean> baseboardBeanList = mSystemInfo.getBaseboardsById(aHostObject.getId());
			if(baseboardBeanList!=null && baseboardBeanList.size()>0) {
				BaseboardBean bb = baseboardBeanList.get(0);
				dv.setMBModelNumber(bb.getModel());
				dv.setMBSerialNumber(bb.getSerialNumber());
			}

			List<ComputerSystemBean> computerSystemBeanList = mSystemInfo.getComputerSystemById(aHostObject.getId());
			if(computerSystemBeanList!=null && computerSystemBeanList.size()>0) {
				ComputerSystemBean cs = computerSystemBeanList.get(0);
				dv.setSystemModelNumber(cs.getModel());
				dv.setSystemSerialNumber(cs.getSerialNumber());
			}

			List<IPMIBean> ipmiBeanList = mSystemInfo.getIPMIById(aHostObject.getId());

			if(ipmiBeanList!=null && ipmiBeanList.size()>0) {
				IPMIBean ipmibean = ipmiBeanList.get(0);
				byte[] guid = (StringUtil.isEmpty(ipmibean.getGuid())) ? null : ByteUtil.parseHextringtoBytes(ipmibean.getGuid());
				dv.setGuid(guid);
			}
		}

		fileDao.save(dv);

		return dv;
	}

	/**
	 * The steps run in order. A null device passes through; auto sync off or no adapter provider
	 * leaves the bean untouched; otherwise the license is attached. Only devices with a host
	 * object ID are then checked against the model.
	 */
	private DeviceBean syncModel(DeviceBean aDevice) {
		if(aDevice == null) return null;
		if(!isAutoSync.get()) return aDevice;
		if(serverModelContextAdapterProvider==null) return aDevice;
		syncLicenseBean(aDevice);

		if (aDevice.getHostObjectId()!=null) {
			IHostObject ho = findObj(aDevice.getHostObjectId(), aDevice.getHostName());
			if (ho !=null) {
				if (!aDevice.getHostObjectId().equals(ho.getId()) ||
						!aDevice.getHostName().equals(ho.getHostName())) {
					updateDeviceData(aDevice, ho);
					fileDao.save(aDevice);
				}
			}else {
				aDevice.setEnabled(false);
				fileDao.save(aDevice);
				return null;
			}

		}
		return aDevice;
	}

	/**
	 * Tries the object ID first when sync by OID is on, mapping it to a key and then to a host,
	 * and falls back to the name when sync by name is on. If both modes are off or both lookups
	 * miss, it returns null, which makes syncModel disable the device.
	 */
	private IHostObject findObj(Integer oid, String name) {
		
		ServerModelContextAdapter adpater = serverModelContextAdapterProvider.provide(iid);
		if (isSyncByOid()==true && oid!=null) {
			String hName = adpater.getObjectKey(oid);
			if (hName!=null ) {
				IHostObject hObj = adpater.getHost(hName);
				if(hObj!=null) {
					return hObj;
				}
			}
		}
		
		if(isSyncByName()==true) {
			logger.debug("find host by name :{}",name);
			if (name!=null ) {	
				return adpater.getHost(name); 		
			}
		}
		
		return null;
	}

	private void syncLicenseBean(DeviceBean aDevice) {
		if (mLicenseDao!=null) {
			LicenseInteractor interactor = new LicenseInteractor(mLicenseDao);
			LicenseBean productkey = interactor.checkCallhomeLicense(aDevice.getHostObjectId());
			aDevice.setProductKey(productkey);
		}
	}

	private void updateDeviceData(DeviceBean aDevice, IHostObject ho) {
		if (!aDevice.getHostObjectId().equals(ho.getId())) {
			aDevice.setHostObjectId(ho.getId());
		}
		if (!aDevice.getHostName().equals(ho.getHostName())) {
			aDevice.setHostName(ho.getHostName());
		}	
	}

	/**
	 * An entry is null for an ID that has neither a stored device nor a host object.
	 */
	public List<DeviceBean> getDevicesByOid(int... aHostObjctIds) {
		return IntStream.of(aHostObjctIds).mapToObj(this::getDeviceByOid).collect(Collectors.toList());
	}

	/**
	 * Listeners register on the file DAO, so they hear every save made through it, including those
	 * made by syncModel.
	 */
	@Override
	public void addListener(IModelChangeListener aListener) {
		fileDao.addListener(aListener);
	}

	@Override
	public void removeListener(IModelChangeListener aListener) {
		fileDao.removeListener(aListener);
	}

	/**
	 * Calls the file DAO directly, so these saves get no model sync.
	 */
	public void updateEnabled(boolean aIsEnabled, DeviceBean... aDeviceBeans) {
		fileDao.updateEnabled(aIsEnabled, aDeviceBeans);
	}


}
