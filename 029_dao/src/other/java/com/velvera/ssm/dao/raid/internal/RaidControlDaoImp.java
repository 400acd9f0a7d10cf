/*
 * Reads RAID adapter, virtual drive (VD) and physical device (PD) records either from a cached
 * JSON array or from the system-info service, then filters them by adapter, disk group and
 * firmware state. getAdapters rolls each adapter's PD, VD and BBU statuses into one adapter
 * status, and getRaidItemBeans flattens adapters, BBUs, VDs and slots into indented display items.
 * Per-adapter monitoring flags come from an XML config file that initLsiRaidConfig writes once if
 * it is absent. Failures during that setup are kept in an exception list that isErrorFlag and
 * dumpExceptions expose.
 */
package com.velvera.ssm.dao.raid.internal;

import com.google.gson.JsonArray;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.ISD5RaidControlDao;
import com.velvera.ssm.dao.raid.PhyDeviceTypeEnum;
import com.velvera.ssm.dao.raid.RaidFailException;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.DeviceGroupBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systeminfo.internal.DeviceEnum;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.dao.util.AgentConfigEnum;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidControlDaoImp implements ISD5RaidControlDao
{
	private static Logger logger = LoggerFactory.getLogger(RaidControlDaoImp.class);
	/**
	 * Chooses the source in all three loaders: true reads the cached JSON, false calls the
	 * getLsi*ById(1) methods on systemInfo.
	 */
	private boolean isUseCache = true;

	/**
	 * Filled only by initLsiRaidConfig; dumpExceptions hands out this same list, so a caller that
	 * clears it also resets isErrorFlag.
	 */
	private List<Exception> exs = new ArrayList<Exception>();
	private ISystemInfo systemInfo;

	public ISystemInfo getSystemInfo()
	{
		return systemInfo;
	}

	/**
	 * The cache paths need getDeviceVO, so with caching on, systemInfo must be an
	 * SSMAgentSystemInfoImp or this cast throws ClassCastException.
	 */
	public SSMAgentSystemInfoImp getSystemInfoImp()
	{
		return (SSMAgentSystemInfoImp) getSystemInfo();
	}

	public void setSystemInfo(ISystemInfo systemInfo)
	{
		this.systemInfo = systemInfo;
	}

	public boolean isUseCache()
	{
		return isUseCache;
	}

	public void setUseCache(boolean isUseCache)
	{
		this.isUseCache = isUseCache;
	}

	/**
	 * A fresh controller is built on every call, so each of the three cache getters below loads
	 * the whole cache on its own.
	 */
	private JsonArray loadCache()
	{
		LSIRAIDInfoController raidInfoController = new LSIRAIDInfoController();
		return raidInfoController.loadCache();

	}

	private JsonArray getAdaptersFromCache()
	{
		JsonArray jsonArray = loadCache();
		// The cache is expected to hold three arrays: adapters at 0, VDs at 1 and PDs at 2; a
		// shorter array makes get throw IndexOutOfBoundsException.
		JsonArray adapterArray = jsonArray.get(0).getAsJsonArray();
		return adapterArray;
	}

	private JsonArray getVDFromCache()
	{
		JsonArray jsonArray = loadCache();
		JsonArray vd = jsonArray.get(1).getAsJsonArray();
		return vd;
	}

	private JsonArray getPDFromCache()
	{
		JsonArray jsonArray = loadCache();
		JsonArray pd = jsonArray.get(2).getAsJsonArray();
		return pd;
	}

	public List<AdapterBean> getAdapters(final int MRMonitor)
	{
		List<AdapterBean> beans = null;
		if (isUseCache())
		{
			JsonArray adapters = getAdaptersFromCache();
			beans = getSystemInfoImp().getDeviceVO(AdapterBean.class, adapters, DeviceEnum.lsiAdapter);

		}
		else
		{
			beans = getSystemInfo().getLsiAdapterById(1);
		}

		// derive each adapter's status from its PD, VD and BBU status
		for (AdapterBean adapterBean : beans)
		{
			// Both flags come from the XML config and default to true when the file or the adapter
			// entry is missing.
			adapterBean.setMonitored(isMonitored(adapterBean.getAdapterId()));
			adapterBean.setBBUMonitored(isBBUMonitored(adapterBean.getAdapterId()));

			// Uses all PDs of the adapter, hot spares and unconfigured drives included, so their
			// faults also affect the adapter status.
			int pdStatus = getAllinonePDStatus(getAllPhyDevices(MRMonitor, adapterBean.getAdapterId()));
			int vdStatus = getAllinoneVDStatus(getVirtualDrives(MRMonitor, adapterBean.getAdapterId()));

			// Stays OK when the BBU is not monitored, so BBU faults are then ignored.
			int adpStatus = ExitCodeEnum.OK.getValue();
			if (adapterBean.isBBUMonitored())
			{
				adpStatus = adapterBean.getBbuStatus();
			}
			// True for OK
			if ((pdStatus + vdStatus + adpStatus) == 0)
			{
				adapterBean.setStatus(ExitCodeEnum.OK.getValue());
			}
			else
			// critical takes precedence over warning
			{
				if (pdStatus == 2 || vdStatus == 2 || adpStatus == 2)
				{
					adapterBean.setStatus(ExitCodeEnum.CRITICAL.getValue());
				}
				else
				{
					adapterBean.setStatus(ExitCodeEnum.WARNING.getValue());
				}

			}
		}
		return beans;
	}

	@SuppressWarnings("unchecked")
	public List<DeviceGroupBean> getDeviceGroupsByAdapterID(int MRMonitor, int adatperID)
	{
		List<DeviceGroupBean> deviceGroups = new ArrayList<DeviceGroupBean>();
		List<VirtualDriveBean> vdList = getVirtualDrives(MRMonitor);

		// The map acts as an ordered set keyed "adapter:group:raidLevel", so several VDs in the
		// same group and level yield one group in first-seen order; e.g. two VDs on adapter 0,
		// group 3, level "5" both give "0:3:5".
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (VirtualDriveBean v : vdList)
		{
			if (adatperID == v.getAdapterId())
			{
				StringBuffer sb = new StringBuffer();
				sb.append(v.getAdapterId()).append(":");
				sb.append(v.getDiskGroupId()).append(":");
				sb.append(v.getRaidLevel());
				map.put(sb.toString(), "");
			}
		}

		Set<String> ketSet = map.keySet();
		for (Iterator<String> it = ketSet.iterator(); it.hasNext();)
		{
			String key = it.next();
			String[] paramArray = key.split(":");
			// A raid level containing ':' splits into more than three parts, and an empty one
			// leaves "0:3:", which split trims to two parts; either way that group is skipped.
			if (paramArray.length == 3)
			{
				deviceGroups.add(new DeviceGroupBean(Integer.parseInt(paramArray[0]), Integer.parseInt(paramArray[1]), paramArray[2]));
			}
		}

		return deviceGroups;
	}

	private List<PhysicalDeviceBean> getPhyDevices(final int MRMonitor)
	{
		List<PhysicalDeviceBean> beans = null;
		if (isUseCache())
		{
			JsonArray pd = getPDFromCache();
			beans = getSystemInfoImp().getDeviceVO(PhysicalDeviceBean.class, pd, DeviceEnum.lsiPD);
		}
		else
		{
			beans = getSystemInfo().getLsiPhysicalDeviceById(1);
		}
		return beans;
	}

	public List<PhysicalDeviceBean> getPhyDevicesByDiskGroupID(int MRMonitor, int adatperID, int diskGroupID)
	{
		List<PhysicalDeviceBean> physicalDevices = getPhyDevices(MRMonitor);

		List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();

		for (PhysicalDeviceBean p : physicalDevices)
		{
			if (p.getAdapterId() == adatperID)
			{
				if (p.getDiskGroupId() == diskGroupID)
				{
					// Keeps only members of the group; hot spares and unconfigured drives are
					// dropped. Matching here is case-sensitive, unlike getPhyDevices(int, int).
					if (!(p.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName())) && !(p.getFirmwareState().contains(PhyDeviceTypeEnum.unconfigured.getName())))
					{
						devices.add(p);
					}

				}
			}
		}
		return devices;
	}

	private List<VirtualDriveBean> getVirtualDrives(final int MRMonitor)
	{
		List<VirtualDriveBean> beans = null;
		if (isUseCache())
		{
			JsonArray vd = getVDFromCache();
			beans = getSystemInfoImp().getDeviceVO(VirtualDriveBean.class, vd, DeviceEnum.lsiVD);
		}
		else
		{
			beans = getSystemInfo().getLsiVirtualDriveById(1);
		}

		return beans;
	}

	public List<VirtualDriveBean> getVirtualDrivesByDiskGroupID(int MRMonitor, int adatperID, int diskGroupID)
	{
		List<VirtualDriveBean> driveList = getVirtualDrives(MRMonitor);
		List<VirtualDriveBean> vdList = new ArrayList<VirtualDriveBean>();
		for (VirtualDriveBean vd : driveList)
		{
			if (vd.getAdapterId() == adatperID)
			{
				if (vd.getDiskGroupId() == diskGroupID)
				{
					vdList.add(vd);
				}
			}
		}
		return vdList;
	}

	/**
	 * Global devices are PDs with disk group -1 whose state contains the hotspare, unconfigured or
	 * copyback name. The three checks are independent, so a state containing more than one of
	 * these names adds the device more than once.
	 */
	public List<PhysicalDeviceBean> getGlobalDevices(final int MRMonitor, int adatperID)
	{
		List<PhysicalDeviceBean> physicalDevices = getPhyDevices(MRMonitor);

		List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();

		for (PhysicalDeviceBean p : physicalDevices)
		{
			if (p.getAdapterId() == adatperID)
			{

				if (p.getDiskGroupId() == -1 && p.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName()))
				{
					devices.add(p);
				}

			}

			if (p.getAdapterId() == adatperID)
			{

				if (p.getDiskGroupId() == -1 && p.getFirmwareState().contains(PhyDeviceTypeEnum.unconfigured.getName()))
				{
					devices.add(p);
				}

			}

			if (p.getAdapterId() == adatperID)
			{

				if (p.getDiskGroupId() == -1 && p.getFirmwareState().contains(PhyDeviceTypeEnum.copyback.getName()))
				{
					devices.add(p);
				}

			}
		}
		return devices;
	}

	/**
	 * Returns only hot spares assigned to the given disk group of the adapter.
	 */
	public List<PhysicalDeviceBean> getDedicatedDevicesByDiskGroupID(int MRMonitor, int adatperID, int diskGroupID)
	{
		List<PhysicalDeviceBean> physicalDevices = getPhyDevices(MRMonitor);

		List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();

		for (PhysicalDeviceBean p : physicalDevices)
		{
			if (p.getAdapterId() == adatperID)
			{
				if (p.getDiskGroupId() == diskGroupID)
				{
					if ((p.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName())))
					{
						devices.add(p);
					}
				}
			}
		}
		return devices;
	}

	/**
	 * Writes the adapters to the LSIRAID config path; isMonitored and isBBUMonitored read that
	 * file back.
	 */
	public void save(List<AdapterBean> adapters)
	{
		BeanUtil.writeToXML(adapters, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
	}

	private boolean isMonitored(int adapterId)
	{
		boolean isMonitored = true;
		try
		{
			// Reads the file on every call, and list entries are cast to AdapterBean unchecked.
			// Only FileNotFoundException is caught; any other failure propagates to the caller.
			List<AdapterBean> list = BeanUtil.readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
			for (AdapterBean bean : list)
			{
				if (bean.getAdapterId() == adapterId)
				{
					isMonitored = bean.isMonitored();
					break;
				}
			}
		}
		catch (FileNotFoundException e1)
		{
			// no config file yet: treat as monitored
		}
		return isMonitored;
	}

	public void initLsiRaidConfig()
	{
		try
		{
			logger.info("init LsiRaid Config");
			// The file is written only when absent, so flags already saved are kept.
			boolean isCfgExsit = (new File(AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID))).exists();
			if (!isCfgExsit)
			{
				// With no file yet, getAdapters marks every adapter and BBU as monitored, so only
				// the "Absent" check below turns BBU monitoring off.
				List<AdapterBean> adapterBeans = getAdapters(1);
				for (AdapterBean adapterBean : adapterBeans)
				{
					String bbu = adapterBean.getBbu();
					// A null BBU string throws here and lands in the catch below, so nothing is
					// saved.
					if (bbu.equals("Absent"))
					{
						adapterBean.setBBUMonitored(false);
					}

				}
				// Save result.
				save(adapterBeans);
			}
			logger.info("init LsiRaid Config end");
		}
		catch (Exception e)
		{
			// The failure is logged and recorded, not rethrown, so callers must check isErrorFlag.
			logger.error("Raid initial fail:", e);
			exs.add(new RaidFailException(e));
		}
	}

	private boolean isBBUMonitored(int adapterId)
	{
		boolean isMonitored = true;
		try
		{
			List<AdapterBean> list = BeanUtil.readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
			for (AdapterBean bean : list)
			{
				if (bean.getAdapterId() == adapterId)
				{
					isMonitored = bean.isBBUMonitored();
					break;
				}
			}
		}
		catch (FileNotFoundException e1)
		{
			// no config file yet: treat as monitored
		}
		return isMonitored;

	}

	/**
	 * Same group-member filter as getPhyDevicesByDiskGroupID but across all groups. The state is
	 * lowercased with Locale.ENGLISH so matching does not depend on the default locale.
	 */
	public List<PhysicalDeviceBean> getPhyDevices(int MRMonitor, int adatperID)
	{
		List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();

		for (PhysicalDeviceBean p : getPhyDevices(MRMonitor))
		{
			if (p.getAdapterId() == adatperID)
			{
				String FirmwareState = p.getFirmwareState();
				if (!(FirmwareState.toLowerCase(Locale.ENGLISH).contains(PhyDeviceTypeEnum.hotspare.getName())) && !(FirmwareState.toLowerCase(Locale.ENGLISH).contains(PhyDeviceTypeEnum.unconfigured.getName())))
				{
					devices.add(p);
				}
			}
		}
		return devices;
	}

	/**
	 * Applies no firmware-state filter; getAdapters and getRaidItemBeans rely on this to include
	 * spares and unconfigured drives.
	 */
	public List<PhysicalDeviceBean> getAllPhyDevices(int MRMonitor, int adatperID)
	{
		List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();

		for (PhysicalDeviceBean p : getPhyDevices(MRMonitor))
		{
			if (p.getAdapterId() == adatperID)
			{
				devices.add(p);
			}
		}
		return devices;
	}

	// returns the highest status found
	private int getAllinonePDStatus(List<PhysicalDeviceBean> physicalDevices)
	{
		// An empty list leaves the status at OK.
		int status = ExitCodeEnum.OK.getValue();
		for (PhysicalDeviceBean physicalDevice : physicalDevices)
		{
			if (physicalDevice.getStatus() > status)
			{
				status = physicalDevice.getStatus();
			}
		}

		return status;
	}

	public List<VirtualDriveBean> getVirtualDrives(int MRMonitor, int adatperID)
	{
		List<VirtualDriveBean> driveList = getVirtualDrives(MRMonitor);

		List<VirtualDriveBean> drives = new ArrayList<VirtualDriveBean>();
		for (VirtualDriveBean d : driveList)
		{
			if (d.getAdapterId() == adatperID)
				drives.add(d);
		}
		return drives;
	}

	private int getAllinoneVDStatus(List<VirtualDriveBean> virtualDrives)
	{
		// Same maximum as the PD version; no drives means OK.
		int status = ExitCodeEnum.OK.getValue();
		for (VirtualDriveBean tmp : virtualDrives)
		{
			if (tmp.getStatus() > status)
			{
				status = tmp.getStatus();
			}
		}

		return status;
	}

	/**
	 * Dedicated spares are hot spares that belong to some disk group, that is any group other than
	 * -1.
	 */
	public List<PhysicalDeviceBean> getDedicatedDevices(int MRMonitor, int adatperID)
	{
		List<PhysicalDeviceBean> physicalDevices = getPhyDevices(MRMonitor);

		List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();

		for (PhysicalDeviceBean p : physicalDevices)
		{
			if (p.getAdapterId() == adatperID)
			{
				if (p.getDiskGroupId() != -1)
				{
					if ((p.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName())))
					{
						devices.add(p);
					}
				}
			}
		}

		return devices;
	}

	@Override
	public List<ItemBean> getRaidItemBeans()
	{
		List<ItemBean> items = new ArrayList<ItemBean>();
		List<AdapterBean> adapterList1 = getAdapters(1);
		for (AdapterBean adapterBean : adapterList1)
		{
			if (!adapterBean.isMonitored())
				continue;

			int adapterId = adapterBean.getAdapterId();

			ItemBean parent = new ItemBean();
			String space = "  ";
			parent.setMonitored(adapterBean.isMonitored());
			parent.setName(adapterBean.getProductName() + " #" + adapterId);
			parent.setState(adapterBean.getStatus());
			// Any non-zero status, warning or critical, reads "Bad".
			parent.setDesc(adapterBean.getStatus() == 0 ? "Good" : "Bad");
			items.add(parent);

			ItemBean BBUItem = new ItemBean();
			// The BBU item carries its own monitoring flag, while VD and slot items are always
			// marked monitored.
			BBUItem.setMonitored(adapterBean.isBBUMonitored());
			BBUItem.setName(StringUtil.apendStrings(space, "BBU"));
			BBUItem.setState(adapterBean.getBbuStatus());
			BBUItem.setDesc(adapterBean.getBbu());
			items.add(BBUItem);
			List<VirtualDriveBean> drives = getVirtualDrives(1, adapterId);
			for(VirtualDriveBean drive : drives)
			{
				ItemBean vdItem = new ItemBean();
				String tmp = StringUtil.apendStrings(space, "VD ", drive.getVdId());
				tmp = StringUtil.apendStrings(tmp, " (", drive.getRaidLevel(), ")");
				vdItem.setMonitored(true);
				vdItem.setName(tmp);
				vdItem.setState(drive.getStatus());
				vdItem.setDesc(drive.getStatus() == 0 ? "Good" : "Bad");
				items.add(vdItem);
			}

			List<PhysicalDeviceBean> devices = getAllPhyDevices(1, adapterId);
			for (PhysicalDeviceBean device : devices)
			{
				ItemBean pdItem = new ItemBean();
				pdItem.setMonitored(true);
				pdItem.setName(StringUtil.apendStrings(space, "Slot ", device.getSlotNumber()));
				pdItem.setState(device.getStatus());
				pdItem.setDesc(device.getStatus() == 0 ? "Good" : "Bad");
				items.add(pdItem);
			}
		}

		return items;
	}
	
	/**
	 * True once any failure from initLsiRaidConfig has been recorded.
	 */
	public boolean isErrorFlag()
	{
		return exs.size() > 0;
	}

	public List<Exception> dumpExceptions()
	{
		return this.exs;
	}
}
