/*
 * Declares storage and lookup of hardware and system inventory records, each keyed by an int
 * object_id. Most lookups are abstract and return a list of beans for one object. The default
 * methods (multi-id, per-slot drive, power supply by group, CMM switch and GPU) throw
 * UnsupportedOperationException unless an implementation overrides them, so callers need an
 * implementation known to support them. The save and delete methods take an unbounded type V, so
 * the interface itself does not limit which bean classes are passed.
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
import com.velvera.ssm.dao.systemInfo.vo.CmmSwitchBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.FRUBean;
import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
import com.velvera.ssm.dao.systemInfo.vo.GpuBean;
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

public interface ISystemInfo {
	/**
	 * A List return lets one object_id map to several baseboard records.
	 */
	public List<BaseboardBean> getBaseboardsById(int object_id);
	
	/**
	 * The varargs form accepts zero or more ids, but the default throws
	 * UnsupportedOperationException for any argument, including an empty array, so only an
	 * overriding implementation can serve it.
	 */
	default List<BaseboardBean> getBaseboardsByIds(int... object_id) {
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	public List<DiskDriveBean> getDiskDrivesById(int object_id);
	
	/**
	 * Returns one drive picked by object_id plus slot_num instead of a list; unless overridden it
	 * throws rather than returning null.
	 */
	default DiskDriveBean getDiskDrive(int object_id, int slot_num) {
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	/**
	 * NVMe drives come back as the same DiskDriveBean type as getDiskDrivesById but through a
	 * separate lookup.
	 */
	public List<DiskDriveBean> getNvmeDrivesById(int object_id);
	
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
	
	public List<ChassisBean> getChassisById(int object_id); 
	
	public List<ComputerBean> getComputersById(int object_id); 
	
	public List<FloppyBean> getFloppyById(int object_id); 
	
	public List<KeyboardBean> getKeyboardsById(int object_id); 
	
	public List<PortConnectorBean> getPortConnectorsById(int object_id); 
	
	public List<PointingDeviceBean> getPointingDevicesById(int object_id); 
	
	public List<SerialPortBean> getSerialPortsById(int object_id); 
	
	public List<VideoControllerBean> getVideoControllersById(int object_id); 
	
	public List<ComputerSystemBean> getComputerSystemById(int object_id); 
	
	/**
	 * Batch counterpart of getComputerSystemById; the default throws, so callers needing several
	 * ids must use an implementation that overrides it.
	 */
	default List<ComputerSystemBean> getComputerSystemByIds(int... object_id) {
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	public List<ComputerSummaryBean> getComputerSummaryById(int object_id); 
	
	public List<StartupCommandBean> getStartupCommandById(int object_id); 
	
	public List<FRUBean> getFRUById(int object_id);
	
	public List<OemStringBean> getOemStringById(int object_id);
	
	public List<PowerSupplyBean> getPowerSupplyById(int object_id);
	
	/**
	 * Selects a single power supply by object_id and a unit-group string; the default throws
	 * UnsupportedOperationException.
	 */
	default PowerSupplyBean getPowerSupply(int object_id, String power_supply_unit_group){
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	public List<SystemCfgOptionBean> getSystemCfgOptionById(int object_id);
	
	public List<IPMIBean> getIPMIById(int object_id);
	
	/**
	 * Batch IPMI lookup across several ids; unsupported unless overridden.
	 */
	default List<IPMIBean> getIPMIByIds(int... object_id) {
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	/**
	 * The three LSI lookups return RAID value types from the raid.vo package rather than
	 * systemInfo.vo beans.
	 */
	public List<AdapterBean> getLsiAdapterById(int object_id);
	
	public List<VirtualDriveBean> getLsiVirtualDriveById(int object_id);
	
	public List<PhysicalDeviceBean> getLsiPhysicalDeviceById(int object_id);
	
	/**
	 * If the CMM switch slots installed the BMC switches.
	 */
	default List<CmmSwitchBean> getCmmSwitchById(int object_id) {
		// With no override the default throws instead of returning an empty list, so callers
		// cannot treat a missing implementation as no switches.
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	/**
	 * GPU lookup is optional: the default throws UnsupportedOperationException.
	 */
	default List<GpuBean> getGPUsById(int object_id) {
		throw new UnsupportedOperationException("NOT SUPPORT!");
	}
	
	/**
	 * Generic over V with no bound, so type checking of the bean happens only inside the
	 * implementation.
	 */
	public <V> void save(V bean);
	
	public <V> void saveSystemInfoData(V bean);
	
	/**
	 * Takes only the object_id, with no bean to say which record type, unlike deleteSystemInfoData
	 * below.
	 */
	public void deleteAllOfSystemInfoData(int object_id);
	/**
	 * Pairs a bean with the object_id whose data is removed.
	 */
	public <V> void deleteSystemInfoData(V bean, int object_id);
	
	/**
	 * Returns a single String, unlike getOSesById, which returns a list of OSBean.
	 */
	public String getOS(int object_id);
}
