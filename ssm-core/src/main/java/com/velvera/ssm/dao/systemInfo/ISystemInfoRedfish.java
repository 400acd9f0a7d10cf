/*
 * Declares a per-object inventory lookup and storage contract like ISystemInfo, but every method
 * here is abstract, so an implementing class must supply each lookup, the save and delete methods,
 * and getOS. Compared with ISystemInfo it adds getComputerDetailById and drops the NVMe, per-slot
 * drive, multi-id, power-supply-group, CMM switch and GPU methods. Neither interface extends the
 * other, so an implementation of one cannot be passed where the other is expected.
 */
package com.velvera.ssm.dao.systemInfo;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.AccountBean;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.FRUBean;
import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.KeyboardBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.OemStringBean;
import com.velvera.ssm.dao.systemInfo.vo.ParallelPortBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PointingDeviceBean;
import com.velvera.ssm.dao.systemInfo.vo.PortConnectorBean;
import com.velvera.ssm.dao.systemInfo.vo.PowerSupplyBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SerialPortBean;
import com.velvera.ssm.dao.systemInfo.vo.ServiceBean;
import com.velvera.ssm.dao.systemInfo.vo.ShareBean;
import com.velvera.ssm.dao.systemInfo.vo.StartupCommandBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemCfgOptionBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.dao.systemInfo.vo.TimeZoneBean;
import com.velvera.ssm.dao.systemInfo.vo.VideoControllerBean;

import java.util.List;

public interface ISystemInfoRedfish {
	public List<BaseboardBean> getBaseboardsById(int object_id);
	
	/**
	 * Only the list form exists here; there is no per-slot drive lookup.
	 */
	public List<DiskDriveBean> getDiskDrivesById(int object_id);
	
	public List<LogicalDiskBean> getLogicalDisksById(int object_id);
	
	public List<OSBean> getOSesById(int object_id);
	
	public List<PhysicalMemoryBean> getPhysicalMemoriesById(int object_id);
	
	public List<ProcessorBean> getProcessorsById(int object_id);
	
	public List<ServiceBean> getServicesById(int object_id);
	
	public List<AccountBean> getAccountsById(int object_id);
	
	public List<BiosBean> getBiosesById(int object_id);
	
	public List<NetworkBean> getNetworksById(int object_id);
	
	public List<ProcessBean> getProcessesById(int object_id);
	
	public List<SystemSlotBean> getSystemSlotsById(int object_id);
	
	public List<CdromBean> getCdromsById(int object_id);
	
	public List<DesktopMonitorBean> getDesktopMonitorsById(int object_id);
	
	public List<ParallelPortBean> getParallelPortsById(int object_id);
	
	public List<PrinterBean> getPrintersById(int object_id);
	
	public List<ShareBean> getSharesById(int object_id); 
	
	public List<TimeZoneBean> getTimeZonesById(int object_id);
	
	/**
	 * Chassis records for one object_id, returned as a list.
	 */
	public List<ChassisBean> getChassisById(int object_id); 
	
	public List<ComputerBean> getComputersById(int object_id); 
	
	public List<FloppyBean> getFloppyById(int object_id); 
	
	public List<KeyboardBean> getKeyboardsById(int object_id); 
	
	public List<PortConnectorBean> getPortConnectorsById(int object_id); 
	
	public List<PointingDeviceBean> getPointingDevicesById(int object_id); 
	
	public List<SerialPortBean> getSerialPortsById(int object_id); 
	
	public List<VideoControllerBean> getVideoControllersById(int object_id); 
	
	/**
	 * No varargs batch variant exists in this interface; callers query one object_id at a time.
	 */
	public List<ComputerSystemBean> getComputerSystemById(int object_id); 
	
	/**
	 * Present only in this interface: returns ComputerDetailBean records for the object.
	 */
	public List<ComputerDetailBean> getComputerDetailById(int object_id); 
	
	/**
	 * Summary records are a separate type from the detail records above.
	 */
	public List<ComputerSummaryBean> getComputerSummaryById(int object_id); 
	
	public List<StartupCommandBean> getStartupCommandById(int object_id); 
	
	public List<FRUBean> getFRUById(int object_id);
	
	public List<OemStringBean> getOemStringById(int object_id);
	
	/**
	 * There is no lookup by unit group here; callers must filter the list themselves.
	 */
	public List<PowerSupplyBean> getPowerSupplyById(int object_id);
	
	public List<SystemCfgOptionBean> getSystemCfgOptionById(int object_id);
	
	/**
	 * Single-id IPMI lookup; there is no batch form.
	 */
	public List<IPMIBean> getIPMIById(int object_id);

	/**
	 * RAID adapter, virtual drive and physical device lookups use the raid.vo types.
	 */
	public List<AdapterBean> getLsiAdapterById(int object_id);
	
	public List<VirtualDriveBean> getLsiVirtualDriveById(int object_id);
	
	public List<PhysicalDeviceBean> getLsiPhysicalDeviceById(int object_id);
	
	/**
	 * Accepts any bean type V with no bound.
	 */
	public <V> void save(V bean);
	
	public <V> void saveSystemInfoData(V bean);
	
	/**
	 * Deletes by object_id alone, with no bean argument to select a record type.
	 */
	public void deleteAllOfSystemInfoData(int object_id);
	/**
	 * Takes a bean together with the object_id it is removed from.
	 */
	public <V> void deleteSystemInfoData(V bean, int object_id);
	
	/**
	 * Returns a single String, unlike getOSesById, which returns a list of OSBean.
	 */
	public String getOS(int object_id);
}
