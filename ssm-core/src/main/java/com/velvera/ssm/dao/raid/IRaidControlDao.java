/*
 * Read-side access to RAID controller data for a host object: adapters, their disk groups, and the
 * physical and virtual drives under an adapter, optionally filtered by disk group. Implementations
 * also expose a cache switch, can persist a list of adapters, and report failures through an error
 * flag and a list of collected exceptions.
 */
package com.velvera.ssm.dao.raid;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.DeviceGroupBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;

import java.util.List;

public interface IRaidControlDao {
	List<AdapterBean> getAdapters(int aHostObjectId);

	List<DeviceGroupBean> getDeviceGroupsByAdapterID(int aHostObjectId, int aAdapterID);

	List<PhysicalDeviceBean> getPhyDevices(int aHostObjectId, int aAdapterID);

	/**
	 * The default throws UnsupportedOperationException, so single-drive lookup only works in
	 * implementations that override it.
	 */
	default PhysicalDeviceBean getPhyDevice(int aHostObjectId,int aAdapterID,int enclosureId,int slotNum){
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	List<PhysicalDeviceBean> getPhyDevicesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID);

	List<PhysicalDeviceBean> getGlobalDevices(int aHostObjectId, int aAdapterID);

	List<PhysicalDeviceBean> getDedicatedDevicesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID);

	List<PhysicalDeviceBean> getAllPhyDevices(int aHostObjectId, int aAdapterID);	

	List<VirtualDriveBean> getVirtualDrives(int aHostObjectId, int aAdapterID);

	List<VirtualDriveBean> getVirtualDrivesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID);

	public boolean isUseCache();

	public void setUseCache(boolean useCache);

	public void save(List<AdapterBean> adapters);

	public boolean isErrorFlag();

	public List<Exception> dumpExceptions();
}
