/*
 * Supplies LSI RAID adapter, disk group, virtual drive and physical drive lists by filtering
 * device data, by adapter, disk group and firmware state. That data comes from the cache file
 * through LSIRAIDInfoController by default, or straight from the injected system info. getAdapters
 * joins per-adapter monitoring flags from an XML config with the worst PD, VD and BBU status to
 * set each adapter's status, and getRaidItemBeans flattens this into display rows.
 * initLsiRaidConfig creates that XML on first run and collects failures that isErrorFlag and
 * dumpExceptions expose. setSystemInfo must be called first.
 */
package com.velvera.ssm.dao.raid.internal;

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
import java.util.LinkedHashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidControlDaoImp implements ISD5RaidControlDao {

    private static Logger logger = LoggerFactory.getLogger(RaidControlDaoImp.class);

    /**
     * Defaults to true, so lookups read the cache file unless setUseCache(false) switches them to
     * direct system info queries with id 1.
     */
    private boolean isUseCache = true;

    /**
     * Filled only by initLsiRaidConfig and never cleared here, so isErrorFlag stays true once a
     * failure is recorded.
     */
    private List<Exception> exs = new ArrayList<Exception>();    

    private ISystemInfo systemInfo;

    public ISystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * The cast fails unless the injected ISystemInfo is an SSMAgentSystemInfoImp; the cache paths
     * need its getDeviceVO.
     */
    public SSMAgentSystemInfoImp getSystemInfoImp() {
        return (SSMAgentSystemInfoImp) getSystemInfo();
    }

    public void setSystemInfo(ISystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    public void setUseCache(boolean isUseCache) {
        this.isUseCache = isUseCache;
    }

    /**
     * Each call makes a new controller and rereads the cache file, possibly rebuilding it, so
     * every cache-backed lookup does file I/O.
     */
    private JSONArray loadCache(){
        LSIRAIDInfoController controller = new LSIRAIDInfoController();
        return controller.loadCache();
    }
    
    /**
     * Indexes follow the order writeToCacheFile stores: 0 adapters, 1 VDs, 2 PDs.
     */
    private JSONArray getAdaptersFromCache() {
        return (JSONArray)loadCache().get(0);
    }

    private JSONArray getVDFromCache() {
        return (JSONArray)loadCache().get(1);
    }

    private JSONArray getPDFromCache() {
        return (JSONArray)loadCache().get(2);
    }

    /**
     * serverId does not select adapters; it is only passed on to the PD and VD lookups. Each
     * adapter's status combines the worst PD status, worst VD status and, when the BBU is
     * monitored, the BBU status: e.g. PD 0, VD 1, BBU 0 sums to 1 with no part equal to 2, giving
     * WARNING, while any part equal to 2 gives CRITICAL.
     */
    @Override
    public List<AdapterBean> getAdapters(int serverId) {
        List<AdapterBean> adapters = null;
        if(isUseCache()){
            JSONArray adaptersInfo = getAdaptersFromCache();
            adapters = getSystemInfoImp().getDeviceVO(AdapterBean.class, adaptersInfo, DeviceEnum.lsiAdapter);
        }else{            
            adapters = this.getSystemInfo().getLsiAdapterById(1);
        }
        
        for (AdapterBean adapter : adapters) {
            // isMonitored and isBBUMonitored each reparse the XML config and the PD and VD lookups
            // each reload the cache, so every adapter triggers several file reads.
            boolean isMonitored = isMonitored(adapter.getAdapterId());
            adapter.setMonitored(isMonitored);
            adapter.setBBUMonitored(isBBUMonitored(adapter.getAdapterId()));
            List<PhysicalDeviceBean> pdevs = this.getAllPhyDevices(
                    serverId, adapter.getAdapterId());
            int allinonePDStatus = getAllinonePDStatus(pdevs);
            List<VirtualDriveBean> vds = this.getVirtualDrives(serverId,
                    adapter.getAdapterId());
            int allinoneVDStatus = getAllinoneVDStatus(vds);

            int allinoneBBUStatus = ExitCodeEnum.OK.getValue();
            if (adapter.isBBUMonitored()) {
                allinoneBBUStatus = adapter.getBbuStatus();
            }

            if ((allinonePDStatus + allinoneVDStatus + allinoneBBUStatus) == 0) {
                adapter.setStatus(ExitCodeEnum.OK.getValue());
            } else if (allinonePDStatus == 2 || allinoneVDStatus == 2 || allinoneBBUStatus == 2) {
                adapter.setStatus(ExitCodeEnum.CRITICAL.getValue());
            } else {
                adapter.setStatus(ExitCodeEnum.WARNING.getValue());
            }
        }

        return adapters;
    }

    /**
     * Disk groups are deduplicated by an "adapter:group:raidLevel" key in a LinkedHashMap, keeping
     * first-seen order; e.g. two VDs on adapter 0, group 1, level RAID1 yield a single
     * DeviceGroupBean(0, 1, "RAID1").
     */
    @Override
    public List<DeviceGroupBean> getDeviceGroupsByAdapterID(int serverId,
            int adapterId) {
        List<DeviceGroupBean> groups = new ArrayList<DeviceGroupBean>();
        List<VirtualDriveBean> vds = getVirtualDrives(serverId);
        LinkedHashMap<String, String> vdKeySet = new LinkedHashMap<String, String>();

        for (VirtualDriveBean vd : vds) {
            if (adapterId != vd.getAdapterId()) {
                continue;
            }
            vdKeySet.put(vd.getAdapterId() + ":" + vd.getDiskGroupId() + ":"
                    + vd.getRaidLevel(), "");
        }

        for (String key : vdKeySet.keySet()) {
            String[] vv = key.split(":");
            // A RAID level that itself contains ':' splits into more than three parts, and that
            // group is left out.
            if (vv.length == 3) {
                groups.add(new DeviceGroupBean(Integer.parseInt(vv[0]), Integer
                        .parseInt(vv[1]), vv[2]));
            }
        }

        return groups;
    }

    /**
     * serverId is not used; the direct path always passes 1.
     */
    private List<PhysicalDeviceBean> getPhyDevices(int serverId) {
        List<PhysicalDeviceBean> pvs = null;
        if(isUseCache()){
           JSONArray pvsInfo = getPDFromCache();
           pvs = getSystemInfoImp().getDeviceVO(PhysicalDeviceBean.class, pvsInfo, DeviceEnum.lsiPD);
        }else{            
            pvs = this.getSystemInfo().getLsiPhysicalDeviceById(1);
        }
        return pvs;
    }

    /**
     * Keeps drives in the given adapter and disk group whose firmware state contains neither the
     * hotspare nor the unconfigured name. Matching here is case-sensitive, unlike
     * getPhyDevices(int, int), which lowercases the state first.
     */
    @Override
    public List<PhysicalDeviceBean> getPhyDevicesByDiskGroupID(int serverId,
            int adapterId, int diskGroupId) {

        List<PhysicalDeviceBean> diskGroupPhyDevices = new ArrayList<PhysicalDeviceBean>();
        List<PhysicalDeviceBean> pds = getPhyDevices(serverId);

        for (PhysicalDeviceBean pd : pds) {
            boolean sameAdapterAndSameGroupID = pd.getAdapterId() == adapterId && pd.getDiskGroupId() == diskGroupId;
            if(!sameAdapterAndSameGroupID){
                  continue;
            }
            boolean isDedicated = pd.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName());
            boolean isUnconfigured = !isDedicated && pd.getFirmwareState().contains(PhyDeviceTypeEnum.unconfigured.getName());

            if(isDedicated || isUnconfigured){
                  continue;
            }
            diskGroupPhyDevices.add(pd);
        }

        return diskGroupPhyDevices;
    }

    private List<VirtualDriveBean> getVirtualDrives(int serverId) {
        List<VirtualDriveBean> vds = null;
        if(isUseCache()){
            JSONArray vdsInfo = getVDFromCache();
            vds = getSystemInfoImp().getDeviceVO(VirtualDriveBean.class, vdsInfo, DeviceEnum.lsiVD);
        }else{         
            vds = this.getSystemInfo().getLsiVirtualDriveById(1);
        }
        return vds;
    }

    @Override
    public List<VirtualDriveBean> getVirtualDrivesByDiskGroupID(int serverId,
            int adapterId, int diskGroupId) {
        List<VirtualDriveBean> diskGroupVDrivers = new ArrayList<VirtualDriveBean>();
        List<VirtualDriveBean> vds = getVirtualDrives(serverId);

        for (VirtualDriveBean vd : vds) {
            boolean sameAdapterAndSameGroupID = vd.getAdapterId() == adapterId && vd.getDiskGroupId() == diskGroupId;
            if(!sameAdapterAndSameGroupID){
                 continue;
            }
            diskGroupVDrivers.add(vd);
        }

        return diskGroupVDrivers;
    }

    /**
     * Global drives are those on the adapter with disk group id -1 whose state contains the
     * hotspare, unconfigured or copyback name.
     */
    @Override
    public List<PhysicalDeviceBean> getGlobalDevices(int serverId, int adapterId) {
        List<PhysicalDeviceBean> pvs = getPhyDevices(serverId);
        List<PhysicalDeviceBean> globalPVs = new ArrayList<PhysicalDeviceBean>();
        for (PhysicalDeviceBean pv : pvs) {

            boolean isMatched = pv.getAdapterId() == adapterId && pv.getDiskGroupId() == -1;
            boolean isHostspare = isMatched && pv.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName());
            boolean isUnconfigured = isMatched && pv.getFirmwareState().contains(PhyDeviceTypeEnum.unconfigured.getName());
            boolean isCopyback = isMatched && pv.getFirmwareState().contains(PhyDeviceTypeEnum.copyback.getName());

            if (isMatched && isHostspare) {
                globalPVs.add(pv);
            }
            if (isMatched && isUnconfigured) {
                globalPVs.add(pv);
            }
            if(isMatched && isCopyback){
                globalPVs.add(pv);
            }

        }
        return globalPVs;
    }

    /**
     * Dedicated spares are drives in the given adapter and disk group whose state contains the
     * hotspare name.
     */
    @Override
    public List<PhysicalDeviceBean> getDedicatedDevicesByDiskGroupID(
            int serverId, int adapterId, int diskGroupId) {
        List<PhysicalDeviceBean> pvs = getPhyDevices(serverId);
        List<PhysicalDeviceBean> dedicatedPVs = new ArrayList<PhysicalDeviceBean>();

        for (PhysicalDeviceBean pv : pvs) {
            boolean isMatched = pv.getAdapterId() == adapterId && pv.getDiskGroupId() == diskGroupId;
            boolean isHostspare = isMatched && pv.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName());

            if (!isMatched || !isHostspare) {
                continue;
            }
            dedicatedPVs.add(pv);

        }
        return dedicatedPVs;
    }

    @Override
    public void save(List<AdapterBean> adapters) {
        BeanUtil.writeToXML(adapters, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
    }

    /**
     * Returns true when the config file is missing or has no entry for this id, so adapters count
     * as monitored until the config turns them off.
     */
    private boolean isMonitored(int id) {
        try {
            List<AdapterBean> adapters = (List<AdapterBean>) BeanUtil.readObjectFromXML(List.class,
                    AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));

            for (AdapterBean adapter : adapters) {
                if (adapter.getAdapterId() != id) {
                    continue;
                }

                return adapter.isMonitored();
            }

        } catch (FileNotFoundException e) {
            return true;
        }
        return true;
    }

    /**
     * Writes the config only if the XML file does not exist yet, keeping existing monitoring
     * choices. Any exception is logged and wrapped in a RaidFailException in exs instead of being
     * thrown.
     */
    public void initLsiRaidConfig() {
        try {
            logger.info("init LsiRaid Config");
            File xmlFile = new File(AgentConfigUtil
                    .getConfigPath(AgentConfigEnum.LSIRAID));

            if (!xmlFile.exists()) {
                // While the file is still absent, getAdapters reads every adapter and its BBU as
                // monitored; adapters whose BBU text is "Absent" then get BBU monitoring switched
                // off before saving.
                List<AdapterBean> adapters = this.getAdapters(1);

                for (AdapterBean adpeBean : adapters) {
                    if (adpeBean.getBbu().equals("Absent")) {
                        adpeBean.setBBUMonitored(false);
                    }
                }
                this.save(adapters);
            }
            logger.info("init LsiRaid Config end");

        } catch (Exception e) {
            logger.error("Raid initial fail:", e);
            Exception exception = new RaidFailException(e);
            exs.add(exception);
        } 
    }

    /**
     * Same lookup as isMonitored for the BBU flag, also defaulting to true when the file or entry
     * is missing.
     */
    private boolean isBBUMonitored(int id) {
        try {
            List<AdapterBean> adapters = (List<AdapterBean>) BeanUtil.readObjectFromXML(List.class,
                    AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));

            for (AdapterBean adapter : adapters) {
                if (adapter.getAdapterId() != id) {
                    continue;
                }

                return adapter.isBBUMonitored();
            }

        } catch (FileNotFoundException e) {
            return true;
        }
        return true;
    }

    /**
     * Returns the adapter's drives that are neither hot spares nor unconfigured. The state is
     * lowercased before comparing, so it matches the enum names only in their lowercase spelling.
     */
    @Override
    public List<PhysicalDeviceBean> getPhyDevices(int serverId, int adapterId) {
        List<PhysicalDeviceBean> vds = getPhyDevices(serverId);
        List<PhysicalDeviceBean> globalVDs = new ArrayList<PhysicalDeviceBean>();
        for (PhysicalDeviceBean pv : vds) {

            boolean isMatched = pv.getAdapterId() == adapterId;
            boolean isDedicated = isMatched && pv.getFirmwareState().toLowerCase().contains(
                    PhyDeviceTypeEnum.hotspare.getName());
            boolean isUnconfigured = isMatched && !isDedicated && pv
                    .getFirmwareState()
                    .toLowerCase()
                    .contains(PhyDeviceTypeEnum.unconfigured.getName());

            if (!isMatched || isDedicated || isUnconfigured) {
                continue;
            }
            globalVDs.add(pv);

        }
        return globalVDs;
    }

    /**
     * Every drive on the adapter regardless of state; getAdapters and getRaidItemBeans both use
     * this list.
     */
    @Override
    public List<PhysicalDeviceBean> getAllPhyDevices(int serverId, int adapterId) {
        List<PhysicalDeviceBean> vds = getPhyDevices(serverId);
        List<PhysicalDeviceBean> globalVDs = new ArrayList<PhysicalDeviceBean>();
        for (PhysicalDeviceBean pv : vds) {
            boolean isMatched = pv.getAdapterId() == adapterId;

            if (!isMatched) {
                continue;
            }
            globalVDs.add(pv);

        }
        return globalVDs;
    }

    /**
     * Returns the largest of OK's value and every drive status, so an empty list yields OK.
     */
    private int getAllinonePDStatus(List<PhysicalDeviceBean> vds) {
        int state = ExitCodeEnum.OK.getValue();
        for (PhysicalDeviceBean vdBean : vds) {
            state = vdBean.getStatus() > state ? vdBean.getStatus() : state;
        }
        return state;
    }

    @Override
    public List<VirtualDriveBean> getVirtualDrives(int serverId, int adapterId) {
        List<VirtualDriveBean> vds = getVirtualDrives(serverId);
        List<VirtualDriveBean> globalVDs = new ArrayList<VirtualDriveBean>();
        for (VirtualDriveBean vd : vds) {
            boolean isMatched = vd.getAdapterId() == adapterId;

            if (!isMatched) {
                continue;
            }
            globalVDs.add(vd);

        }
        return globalVDs;
    }

    /**
     * Same maximum rule as getAllinonePDStatus, applied to virtual drives.
     */
    private int getAllinoneVDStatus(List<VirtualDriveBean> vds) {
        int state = ExitCodeEnum.OK.getValue();
        for (VirtualDriveBean vdBean : vds) {
            state = vdBean.getStatus() > state ? vdBean.getStatus() : state;
        }
        return state;
    }

    /**
     * Dedicated hot spares on the adapter: the disk group id must differ from -1, the value
     * getGlobalDevices uses for global drives, and the state must contain the hotspare name.
     */
    public List<PhysicalDeviceBean> getDedicatedDevices(int serverId,
            int adapterId) {
        List<PhysicalDeviceBean> vds = getPhyDevices(serverId);
        List<PhysicalDeviceBean> dedicatedVDsNotHasARID = new ArrayList<PhysicalDeviceBean>();
        for (PhysicalDeviceBean vd : vds) {
            boolean isMatched = vd.getAdapterId() == adapterId;
            boolean isOnlyDedicatedVDsNotHasARID = isMatched && vd.getDiskGroupId() != -1;
            boolean isDedicated = isOnlyDedicatedVDsNotHasARID && vd.getFirmwareState().contains(
                    PhyDeviceTypeEnum.hotspare.getName());

            if (!isMatched || !isDedicated) {
                continue;
            }

            if (isOnlyDedicatedVDsNotHasARID) {
                dedicatedVDsNotHasARID.add(vd);
            }

        }
        return dedicatedVDsNotHasARID;
    }

    /**
     * Builds a flat list of rows for each monitored adapter in order: the adapter row, a BBU row,
     * one row per VD, then one per PD, described as Good for status 0 and Bad otherwise.
     * Unmonitored adapters and all their children are skipped.
     */
    public List<ItemBean> getRaidItemBeans() {
        List<ItemBean> items = new ArrayList<ItemBean>();

        List<AdapterBean> adapters = getAdapters(1);

        for (AdapterBean adperBean : adapters) {
            
            if(!adperBean.isMonitored()){
                continue;
            }
            
            int adapterId = adperBean.getAdapterId();

            // This two-space prefix starts the name of every child row under the adapter.
            String adper = "  ";
            // adapter
            ItemBean adpeItem = new ItemBean();
            adpeItem.setMonitored(adperBean.isMonitored());
            adpeItem.setName(adperBean.getProductName() + " #" + adapterId);
            adpeItem.setState(adperBean.getStatus());
            adpeItem.setDesc(adperBean.getStatus() == 0 ? "Good" : "Bad");
            items.add(adpeItem);

            // BBU
            ItemBean bbuItem = new ItemBean();
            // The BBU row is added even when BBU monitoring is off; it then carries a false
            // monitored flag.
            bbuItem.setMonitored(adperBean.isBBUMonitored());
            bbuItem.setName(StringUtil.apendStrings(adper, "BBU"));
            bbuItem.setState(adperBean.getBbuStatus());
            bbuItem.setDesc(adperBean.getBbu());
            items.add(bbuItem);

            // VD
            List<VirtualDriveBean> vds = getVirtualDrives(1, adapterId);
            for (VirtualDriveBean vd : vds) {
                ItemBean vdItem = new ItemBean();
                String s = StringUtil.apendStrings(adper, "VD ", vd.getVdId());
                String q = StringUtil.apendStrings(s, " (", vd.getRaidLevel() , ")");
                vdItem.setMonitored(true);
                vdItem.setName(q);
                vdItem.setState(vd.getStatus());
                vdItem.setDesc(vd.getStatus() == 0 ? "Good" : "Bad");
                items.add(vdItem);
            }

            // PD
            List<PhysicalDeviceBean> pds = getAllPhyDevices(1, adapterId);
            for (PhysicalDeviceBean pd : pds) {
                ItemBean pdItem = new ItemBean();
                pdItem.setMonitored(true);
                pdItem.setName(StringUtil.apendStrings(adper, "Slot ", pd.getSlotNumber()));
                pdItem.setState(pd.getStatus());
                pdItem.setDesc(pd.getStatus() == 0 ? "Good" : "Bad");
                items.add(pdItem);
            }
        }
        return items;
    }

    /**
     * True once initLsiRaidConfig has recorded any failure.
     */
    public boolean isErrorFlag() {
        return exs.size() > 0;
    }

    /**
     * Returns the live list itself, so callers see later additions and can modify it.
     */
    public List<Exception> dumpExceptions(){
        return exs;
    }
    
}
