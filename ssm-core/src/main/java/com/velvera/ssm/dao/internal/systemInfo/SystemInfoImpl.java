/*
 * Reads and writes per-host inventory rows (hardware, OS, services, RAID and similar) through
 * Hibernate DetachedCriteria queries on the DAO returned by getSsmDao. Most getters delegate to
 * getSystemInfoBeansByIds, which selects rows of one persistent class by hostObjectId, orders them
 * by seq and hands each row with a fresh value-bean instance to SSMBeanUtils.populate. A few
 * getters post-process those beans: disk drives are split on their controller name, processor
 * beans get a parsed license list, and BIOS beans get MCU versions derived from their capsule
 * info. getSystemInfoClassMap pairs value-bean classes with persistent classes and drives both the
 * type-driven save(V) and the bulk delete in deleteAllOfSystemInfoData.
 */
package com.velvera.ssm.dao.internal.systemInfo;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SysteminfoAccount;
import com.velvera.ssm.dao.persistent.po.SysteminfoAdapter;
import com.velvera.ssm.dao.persistent.po.SysteminfoBaseboard;
import com.velvera.ssm.dao.persistent.po.SysteminfoBios;
import com.velvera.ssm.dao.persistent.po.SysteminfoCdrom;
import com.velvera.ssm.dao.persistent.po.SysteminfoChassis;
import com.velvera.ssm.dao.persistent.po.SysteminfoCmmSwitch;
import com.velvera.ssm.dao.persistent.po.SysteminfoComputer;
import com.velvera.ssm.dao.persistent.po.SysteminfoComputersummary;
import com.velvera.ssm.dao.persistent.po.SysteminfoDesktopmonitor;
import com.velvera.ssm.dao.persistent.po.SysteminfoDiskdrive;
import com.velvera.ssm.dao.persistent.po.SysteminfoFloppy;
import com.velvera.ssm.dao.persistent.po.SysteminfoFru;
import com.velvera.ssm.dao.persistent.po.SysteminfoGpu;
import com.velvera.ssm.dao.persistent.po.SysteminfoIpmi;
import com.velvera.ssm.dao.persistent.po.SysteminfoKeyboard;
import com.velvera.ssm.dao.persistent.po.SysteminfoLogicaldisk;
import com.velvera.ssm.dao.persistent.po.SysteminfoNetwork;
import com.velvera.ssm.dao.persistent.po.SysteminfoOemstring;
import com.velvera.ssm.dao.persistent.po.SysteminfoOs;
import com.velvera.ssm.dao.persistent.po.SysteminfoParallelport;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;
import com.velvera.ssm.dao.persistent.po.SysteminfoPointingdevice;
import com.velvera.ssm.dao.persistent.po.SysteminfoPortconnector;
import com.velvera.ssm.dao.persistent.po.SysteminfoPowersupply;
import com.velvera.ssm.dao.persistent.po.SysteminfoPrinter;
import com.velvera.ssm.dao.persistent.po.SysteminfoProcess;
import com.velvera.ssm.dao.persistent.po.SysteminfoProcessor;
import com.velvera.ssm.dao.persistent.po.SysteminfoSerialport;
import com.velvera.ssm.dao.persistent.po.SysteminfoService;
import com.velvera.ssm.dao.persistent.po.SysteminfoShare;
import com.velvera.ssm.dao.persistent.po.SysteminfoStartupcommand;
import com.velvera.ssm.dao.persistent.po.SysteminfoSystemcfgoption;
import com.velvera.ssm.dao.persistent.po.SysteminfoSystemslot;
import com.velvera.ssm.dao.persistent.po.SysteminfoTimezone;
import com.velvera.ssm.dao.persistent.po.SysteminfoVideocontroller;
import com.velvera.ssm.dao.persistent.po.SysteminfoVirtualdrive;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfo;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfoMapper;
import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;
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
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoImpl extends SSMDaoSupport implements ISystemInfo {

	/**
	 * Used only to warn when a single-row lookup by host and key matches more than one row.
	 */
	private Logger logger = LoggerFactory.getLogger(SystemInfoImpl.class);
	/**
	 * Property name used as the host filter in most criteria queries here, so every persistent
	 * class queried with it must expose a hostObjectId property.
	 */
	private String mHostObjectId = "hostObjectId";
	
	/**
	 * get system information of ipmi by host object id
	 */
	public List<IPMIBean> getIPMIById(int hostObjectId) {
		// Returns all IPMI rows of one host as beans in ascending seq order, or an empty list when
		// the host has none.
		return getSystemInfoBeansById(hostObjectId, IPMIBean.class , SysteminfoIpmi.class);
	}

	/**
	 * get system information of ipmi by host object ids
	 */
	public List<IPMIBean> getIPMIByIds(int... hostObjectId) {
		// With exactly one id the query uses an equality test; with several it uses an IN list, so
		// getIPMIByIds(3, 7) selects rows whose hostObjectId is 3 or 7, all merged into one list
		// ordered by seq.
		return getSystemInfoBeansByIds(IPMIBean.class, SysteminfoIpmi.class, hostObjectId);
	}

	@Override
	public List<BaseboardBean> getBaseboardsById(int hostObjectId) {
		return getSystemInfoBeansById(hostObjectId, BaseboardBean.class, SysteminfoBaseboard.class);
	}
	
	public List<BaseboardBean> getBaseboardsByIds(int... hostObjectId) {
		return getSystemInfoBeansByIds(BaseboardBean.class, SysteminfoBaseboard.class, hostObjectId);
	}
	
	@Override
	public List<DiskDriveBean> getDiskDrivesById(int hostObjectId) {
		// Runs the same query as getNvmeDrivesById and keeps only drives that isNvme rejects,
		// including drives with no controller name, so the two methods together cover every disk
		// row of the host exactly once.
		List<DiskDriveBean> diskDriveList = getSystemInfoBeansById(hostObjectId,  DiskDriveBean.class, SysteminfoDiskdrive.class);
		return diskDriveList.stream().filter(disk -> !isNvme(disk)).collect(Collectors.toList());
	}

	public List<DiskDriveBean> getNvmeDrivesById(int hostObjectId) {
		List<DiskDriveBean> diskDriveList = getSystemInfoBeansById(hostObjectId, DiskDriveBean.class, SysteminfoDiskdrive.class);
		// Complement of getDiskDrivesById: only drives whose controller name matches NVMe are
		// kept, still in seq order.
		return diskDriveList.stream().filter(this::isNvme).collect(Collectors.toList());
	}

	/**
	 * Check if the disk drive is an NVMe drive by its controller name
	 */
	private boolean isNvme(DiskDriveBean disk) {
		String controller = disk.getControllerName();
		// A missing controller name counts as non-NVMe, which routes such drives to
		// getDiskDrivesById.
		if( controller == null ){
			return false;
		}
		// Both sides are upper-cased with the English locale, so "nvme", "NVMe" and "NVME" all
		// match, and the result does not depend on the default locale's case rules; the match is
		// on the whole string, so a name with extra text such as a model suffix is not treated as
		// NVMe.
		return controller.toUpperCase(Locale.ENGLISH).equals("NVMe".toUpperCase(Locale.ENGLISH));
	}

	public DiskDriveBean getDiskDrive( int aHostObjectId, int aSlotNum ){
		DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoDiskdrive.class);
		criteria.add(Restrictions.eq(mHostObjectId, aHostObjectId));
		// Slot ids are stored as strings, so the numeric slot is converted first, e.g. slot 2 is
		// matched against "2".
		criteria.add(Restrictions.eq("slotId", String.valueOf(aSlotNum) ));
		List<Object> datalist = getSsmDao().findByCriteria(criteria);
		// No row for this host and slot yields null rather than an empty bean.
		if ( datalist.size() == 0 ) {
			return null;
		}
		// Duplicates are only logged and the first row is used; the query has no ordering, so
		// which duplicate wins is up to the database.
		if ( datalist.size() > 1 ) {
			logger.warn( "Duplicate DiskDrive {}:Slot.{}",aHostObjectId,aSlotNum );
		}
		Object data = datalist.get(0);
		DiskDriveBean diskDriveBean = new DiskDriveBean();
		SSMBeanUtils.populate(data, diskDriveBean);
		return diskDriveBean;
	}
	
	public List<LogicalDiskBean> getLogicalDisksById(int hostObjectId) {
		return getSystemInfoBeansById( hostObjectId, LogicalDiskBean.class, SysteminfoLogicaldisk.class);
	}

	@Override
	public List<OSBean> getOSesById(int hostObjectId) {
		return getSystemInfoBeansById( hostObjectId, OSBean.class, SysteminfoOs.class);
	}

	@Override
	public List<PhysicalMemoryBean> getPhysicalMemoriesById(int hostObjectId) {
		return getSystemInfoBeansById( hostObjectId,  PhysicalMemoryBean.class, SysteminfoPhysicalmemory.class);
	}

	@Override
	public List<ProcessorBean> getProcessorsById(int hostObjectId) {
		/**
		 * Intel On Demand
		 */
		List<ProcessorBean> processorList = getSystemInfoBeansById(hostObjectId, ProcessorBean.class, SysteminfoProcessor.class);
		// Each processor bean carries its license data as a JSON string; the anonymous TypeToken
		// keeps the generic element type so Gson can build a List of IODLicenseCAPInfo.
		processorList.forEach((bean) -> {
			List<IODLicenseCAPInfo> iodLicenses = JsonUtil.fromJson(bean.getIntelOnDemandStringLicenses(),
					new TypeToken<List<IODLicenseCAPInfo>>(){}.getType());
			// When parsing yields null, an empty list is stored instead, so callers can iterate
			// the license list without a null check.
			if (iodLicenses == null) {
				bean.setIODLicenseCAPInfo(Collections.emptyList());
			} else {
				bean.setIODLicenseCAPInfo(iodLicenses);
			}
		});
		return processorList;
	}

	public List<ServiceBean> getServicesById(int hostObjectId) {
		return getSystemInfoBeansById(hostObjectId, ServiceBean.class, SysteminfoService.class);
	}

	public List<AccountBean> getAccountsById(int hostObjectId) {
		return getSystemInfoBeansById(hostObjectId, AccountBean.class, SysteminfoAccount.class);
	}

	public List<BiosBean> getBiosesById(int hostObjectId) {
		// The BIOS beans are updated in place after loading, so the returned list already holds
		// the derived MCU versions.
		List<BiosBean> biosList = getSystemInfoBeansById( hostObjectId, BiosBean.class, SysteminfoBios.class);

		//Fill in the MCU versions from the capsule info
		for (BiosBean biosBean : biosList) {
			String capsuleInfoJsonString = biosBean.getCapsuleInfo();

			// The stored capsule-info JSON is turned into a CapsuleInfo, whose activate and
			// staging MCU entries are each reduced to a version value on the bean.
			CapsuleInfo capsuleInfo = CapsuleInfoMapper.convertFromString(capsuleInfoJsonString);

			biosBean.setActivateMCUVersion(CapsuleInfoMapper.getMCUVersion(capsuleInfo.getActivateMCU()));

			biosBean.setStagingMCUVersion(CapsuleInfoMapper.getMCUVersion(capsuleInfo.getStagingMCU()));
		}

		return biosList;
	}

	public List<NetworkBean> getNetworksById(int hostObjectId) {
		return getSystemInfoBeansById(hostObjectId, NetworkBean.class, SysteminfoNetwork.class);
	}

	public List<ProcessBean> getProcessesById(int hostObjectId) {
		return getSystemInfoBeansById(hostObjectId, ProcessBean.class, SysteminfoProcess.class);
	}

	public List<SystemSlotBean> getSystemSlotsById(int hostObjectId) {
		return getSystemInfoBeansById(hostObjectId, SystemSlotBean.class, SysteminfoSystemslot.class);
	}
	
	public List<CdromBean> getCdromsById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, CdromBean.class, SysteminfoCdrom.class);
	}
	
	public List<DesktopMonitorBean> getDesktopMonitorsById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, DesktopMonitorBean.class, SysteminfoDesktopmonitor.class);
	}
	
	public List<ParallelPortBean> getParallelPortsById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, ParallelPortBean.class, SysteminfoParallelport.class);
	}
	
	public List<PrinterBean> getPrintersById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, PrinterBean.class, SysteminfoPrinter.class);
	}
	
	public List<ShareBean> getSharesById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, ShareBean.class, SysteminfoShare.class);
	}
	
	public List<TimeZoneBean> getTimeZonesById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, TimeZoneBean.class, SysteminfoTimezone.class);
	}
	
	public List<ChassisBean> getChassisById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, ChassisBean.class, SysteminfoChassis.class);
	}
	
	public List<ComputerBean> getComputersById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, ComputerBean.class, SysteminfoComputer.class);
	}
	
	public List<FloppyBean> getFloppyById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, FloppyBean.class, SysteminfoFloppy.class);
	}
	
	public List<KeyboardBean> getKeyboardsById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, KeyboardBean.class, SysteminfoKeyboard.class);
	}
	
	public List<PointingDeviceBean> getPointingDevicesById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, PointingDeviceBean.class, SysteminfoPointingdevice.class);
	}
	
	public List<PortConnectorBean> getPortConnectorsById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, PortConnectorBean.class, SysteminfoPortconnector.class);
	}
	
	public List<SerialPortBean> getSerialPortsById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, SerialPortBean.class, SysteminfoSerialport.class);
	}
	
	public List<VideoControllerBean> getVideoControllersById( int aHostObjectId ){
		return getSystemInfoBeansById(aHostObjectId, VideoControllerBean.class, SysteminfoVideocontroller.class);
	}
	
	@Override
	public List<ComputerSystemBean> getComputerSystemById(int aHostObjectId) {
		// Reads the same SysteminfoComputer rows as getComputersById but fills ComputerSystemBean
		// instances, giving a second view of the same data.
		return getSystemInfoBeansById(aHostObjectId, ComputerSystemBean.class, SysteminfoComputer.class);
	}
	
	public List<ComputerSystemBean> getComputerSystemByIds(int... hostObjectId) {
		// Multi-host form of getComputerSystemById, with the same eq-or-IN selection as
		// getSystemInfoBeansByIds.
		return getSystemInfoBeansByIds(ComputerSystemBean.class, SysteminfoComputer.class, hostObjectId);
	}

	public void deleteAllOfSystemInfoData(int hostObjectId) {
		// values() holds one entry per mapped bean class, so a persistent class that several beans
		// map to, such as SysteminfoComputer, is queried and cleared once per entry.
		Collection<Class<?>> classes = getSystemInfoClassMap().values();
		for (Class<?> aClass : classes) {
			DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
			criteria.add(Restrictions.eq(mHostObjectId, hostObjectId));
			// Rows are loaded first and then removed through deleteAll, one persistent class at a
			// time; no persistent class outside the map is touched.
			List<?> list = getSsmDao().findByCriteria(criteria);
			getSsmDao().deleteAll(list);
		}
	}

	public <V> void deleteSystemInfoData(V aBean, int aHostObjectId) {
		// The query class is the runtime class of aBean itself, with no map lookup, so aBean must
		// be an instance of a persistent class for any rows to match.
		DetachedCriteria criteria = DetachedCriteria.forClass(aBean.getClass());
		criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
		List<?> rows = getSsmDao().findByCriteria(criteria);
		getSsmDao().deleteAll(rows);
	}
	
	public <V> void saveSystemInfoData(V aBean) {
		// Persists aBean exactly as given with no conversion, so the caller must pass a persistent
		// object rather than a value bean.
		getSsmDao().save(aBean);
	}
	public <V> void save( V aBean ) {
		Map<Class<?>, Class<?>> map = getSystemInfoClassMap();
		// Lookup is by exact runtime class, so a subclass of a mapped bean finds no entry; poCls
		// is then null and the two-argument save fails when it calls newInstance on it.
		Class<?> poCls = map.get(aBean.getClass() );
		save( aBean, poCls );
	}

	protected <V, P> List<V> getSystemInfoBeansById(int aHostObjectId, Class<V> aVoClass, Class<P> aPoClass) {
		// Passes the single id as a one-element varargs array, which takes the equality branch of
		// the query.
		return getSystemInfoBeansByIds(aVoClass, aPoClass, aHostObjectId);

	}

	protected <V, P> List<V> getSystemInfoBeansByIds(Class<V> aVoClass, Class<P> aPoClass, int... aHostObjectId) {

		DetachedCriteria criteria = DetachedCriteria.forClass(aPoClass);
		// Restrictions.in needs objects, so the int ids are boxed into an Integer array; e.g. ids
		// (4, 9) become hostObjectId IN (4, 9).
		if (aHostObjectId.length == 1) {
			criteria.add(Restrictions.eq(mHostObjectId, aHostObjectId[0]));
		} else {
			criteria.add(Restrictions.in(mHostObjectId, IntStream.of(aHostObjectId).boxed().toArray(Integer[]::new)));
		}
		// Every persistent class read through this method must have a seq property, since results
		// are always sorted on it.
		criteria.addOrder(Order.asc("seq"));

		// Each row is turned into a new bean in query order, so the returned list keeps the seq
		// ordering and has one bean per row.
		List<P> datalist = getSsmDao().findByCriteria(criteria);

		List<V> list = new ArrayList<V>();

		for (P entity : datalist) {
			V bean = null;
			try {
				// The value-bean class needs an accessible no-argument constructor; reflective
				// failures are rethrown as the unchecked UnhandledException so callers need no
				// checked-exception handling.
				bean = aVoClass.newInstance();
			} catch (InstantiationException e) {
				throw new UnhandledException(e);
			} catch (IllegalAccessException e) {
				throw new UnhandledException(e);
			}
			SSMBeanUtils.populate(entity, bean);
			list.add(bean);
		}

		return list;
	}

	/**
	 * Inverse of the read path: a new persistent instance is created reflectively, filled from the
	 * value bean through SSMBeanUtils.populate, and saved.
	 */
	protected <V, P> void save( V aBean, Class<P> aPoClass ){
		P po = null;
		try {
			po = aPoClass.newInstance();
		} catch (InstantiationException e) {
			throw new UnhandledException(e);
		} catch (IllegalAccessException e) {
			throw new UnhandledException(e);
		}
		// Only what populate transfers from aBean reaches the new row; the persistent object
		// starts with its default field values.
		SSMBeanUtils.populate(aBean, po);
		getSsmDao().save(po);
	}
	
	protected Map<Class<?>, Class<?>> getSystemInfoClassMap(){
		// A new HashMap is built on every call, so callers may modify the result without affecting
		// later calls.
		Map<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();
		map.put(BaseboardBean.class, SysteminfoBaseboard.class);
		map.put(DiskDriveBean.class, SysteminfoDiskdrive.class);
		map.put(LogicalDiskBean.class, SysteminfoLogicaldisk.class);
		map.put(OSBean.class, SysteminfoOs.class);
		map.put(PhysicalMemoryBean.class, SysteminfoPhysicalmemory.class);
		map.put(ProcessorBean.class, SysteminfoProcessor.class);
		map.put(AccountBean.class, SysteminfoAccount.class);
		map.put(BiosBean.class, SysteminfoBios.class);
		map.put(NetworkBean.class, SysteminfoNetwork.class);
		map.put(ProcessBean.class, SysteminfoProcess.class);
		map.put(ServiceBean.class, SysteminfoService.class);
		map.put(SystemSlotBean.class, SysteminfoSystemslot.class);
		map.put(CdromBean.class, SysteminfoCdrom.class);
		map.put(DesktopMonitorBean.class, SysteminfoDesktopmonitor.class);
		map.put(ParallelPortBean.class, SysteminfoParallelport.class);
		map.put(PrinterBean.class, SysteminfoPrinter.class);
		map.put(ShareBean.class, SysteminfoShare.class);
		map.put(TimeZoneBean.class, SysteminfoTimezone.class);
		map.put(ChassisBean.class, SysteminfoChassis.class);
		map.put(ComputerBean.class, SysteminfoComputer.class);
		// ComputerBean and ComputerSystemBean share one persistent class, so a save through either
		// bean writes a SysteminfoComputer row.
		map.put(ComputerSystemBean.class, SysteminfoComputer.class);
		map.put(ComputerSummaryBean.class,SysteminfoComputersummary.class);
		map.put(FloppyBean.class, SysteminfoFloppy.class);
		map.put(KeyboardBean.class, SysteminfoKeyboard.class);
		map.put(PortConnectorBean.class, SysteminfoPortconnector.class);
		map.put(PointingDeviceBean.class, SysteminfoPointingdevice.class);
		map.put(SerialPortBean.class, SysteminfoSerialport.class);
		map.put(VideoControllerBean.class, SysteminfoVideocontroller.class);
		map.put(IPMIBean.class, SysteminfoIpmi.class);
		map.put(PowerSupplyBean.class, SysteminfoPowersupply.class);
		map.put(SystemCfgOptionBean.class, SysteminfoSystemcfgoption.class);
		map.put(OemStringBean.class, SysteminfoOemstring.class);

		// Beans from the RAID package are mapped here too, so save(V) and
		// deleteAllOfSystemInfoData also cover adapter, physical drive and virtual drive rows.
		map.put(AdapterBean.class, SysteminfoAdapter.class);
		map.put(CmmSwitchBean.class, SysteminfoCmmSwitch.class);
		map.put(FRUBean.class, SysteminfoFru.class);
		map.put(GpuBean.class, SysteminfoGpu.class);
		map.put(PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
		map.put(StartupCommandBean.class, SysteminfoStartupcommand.class);
		map.put(VideoControllerBean.class, SysteminfoVideocontroller.class);
		map.put(VirtualDriveBean.class, SysteminfoVirtualdrive.class);
		return map;
	}

	public List<AdapterBean> getLsiAdapterById(int hostObjectId) {
		throw new UnsupportedOperationException();
	}
	public List<VirtualDriveBean> getLsiVirtualDriveById(int hostObjectId) {
		return null;
	}
	@Override
	public List<PhysicalDeviceBean> getLsiPhysicalDeviceById(int hostObjectId) {
		// Physical device beans are filled from SysteminfoPhysicaldrive rows of the host, in seq
		// order.
		return getSystemInfoBeansById(hostObjectId, PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
	}
	public List<CmmSwitchBean> getCmmSwitchById(int aHostObjectId) {
		return getSystemInfoBeansById(aHostObjectId, CmmSwitchBean.class, SysteminfoCmmSwitch.class);
	}

	public List<ComputerSummaryBean> getComputerSummaryById(int aHostObjectId) {
		return getSystemInfoBeansById(aHostObjectId, ComputerSummaryBean.class, SysteminfoComputersummary.class);
	}

	public List<StartupCommandBean> getStartupCommandById(int aHostObjectId) {
		return getSystemInfoBeansById(aHostObjectId, StartupCommandBean.class, SysteminfoStartupcommand.class);
	}
	
	public String getOS(int hostObjectId) {
		// Reads the host record rather than an inventory table; the first matching SsmHosts row
		// supplies the returned display name.
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHosts.class);
		criteria.add(Restrictions.eq(mHostObjectId, hostObjectId));
		List list = getSsmDao().findByCriteria(criteria);
		if (null!= list && list.size() != 0) {
			SsmHosts host = (SsmHosts) list.get(0);
			return host.getDisplayName();
		}
		// When no host row matches, a fixed text string is returned instead of null.
		return "OS not found!";
	}
	
	/**
	 * get system information of FRU by host object id
	 */
	public List<FRUBean> getFRUById(int aHostObjectId) {
		// Returns the host's FRU rows as beans in ascending seq order.
		return getSystemInfoBeansById(aHostObjectId, FRUBean.class , SysteminfoFru.class);
	}
	
	public List<OemStringBean> getOemStringById(int aHostObjectId) {
		return getSystemInfoBeansById(aHostObjectId, OemStringBean.class , SysteminfoOemstring.class);
	}
	
	/**
	 * get system information of power supply by host object id
	 */
	public List<PowerSupplyBean> getPowerSupplyById(int aHostObjectId) {
		return getSystemInfoBeansById(aHostObjectId, PowerSupplyBean.class , SysteminfoPowersupply.class);
	}

	public PowerSupplyBean getPowerSupply(int aHostObjectId, String aUnitGroup) {
		// Same single-row pattern as getDiskDrive, keyed by the unitGroup string instead of a slot
		// number.
		DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPowersupply.class);
		criteria.add( Restrictions.eq(mHostObjectId, aHostObjectId) );
		criteria.add( Restrictions.eq("unitGroup", aUnitGroup) );
		List<Object> datalist = getSsmDao().findByCriteria(criteria);
		// No row for this host and unit group yields null.
		if ( datalist.isEmpty() ) {
			return null;
		}
		if ( datalist.size() > 1 ) {
			// Duplicates are logged and the first row returned, with no ordering to decide which
			// one that is.
			logger.warn( "Duplicate Powersupply. Hostoid:{}, UnitGroup:{}",aHostObjectId,aUnitGroup );
		}
		Object data = datalist.get(0);
		PowerSupplyBean pwsBean = new PowerSupplyBean();
		SSMBeanUtils.populate(data, pwsBean);
		return pwsBean;
	}

	public List<SystemCfgOptionBean> getSystemCfgOptionById(int aHostObjectId) {
		return getSystemInfoBeansById(aHostObjectId, SystemCfgOptionBean.class , SysteminfoSystemcfgoption.class);
	}

	public List<GpuBean> getGPUsById(int hostObjectId) {
		// Returns the host's GPU rows as beans in ascending seq order, or an empty list when there
		// are none.
		return getSystemInfoBeansById( hostObjectId, GpuBean.class, SysteminfoGpu.class);
	}
}
