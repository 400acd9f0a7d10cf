/*
 * Reads a host's RAID inventory from adapter, virtual drive and physical drive rows and maps them
 * into beans through the inherited getVoObjects/getPoObject helpers. The rows are filtered by host
 * object id, and every query except the adapter list also filters by adapter id. Physical drives
 * are sorted by a case-insensitive prefix match on firmwareState. Hotspare or unconfigured drives
 * with diskGroupId -1 are global, hotspares within a group are dedicated, and drives in neither
 * state are returned as members. Disk groups are built from the distinct diskGroupId values of
 * virtual drives. save and setUseCache do nothing, and isUseCache always returns false.
 */
package com.velvera.ssm.dao.internal.raid;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SysteminfoAdapter;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;
import com.velvera.ssm.dao.persistent.po.SysteminfoVirtualdrive;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.PhyDeviceTypeEnum;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.DeviceGroupBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Raid Control Dao Imp class
 */
public class RaidControlDaoImp extends SSMDaoSupport implements IRaidControlDao {
    private static Logger logger = LoggerFactory.getLogger(RaidControlDaoImp.class);

    /**
     * Created empty in the constructor. isErrorFlag reports whether it holds any entry, and
     * dumpExceptions returns the list object itself rather than a copy.
     */
    private List<Exception> exs;
    private IDaoFactory mDaoFactory;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        this.mDaoFactory = aDaoFactory;
    }

    public RaidControlDaoImp() {
        this.exs = new ArrayList<Exception>();
    }

    /**
     * Returns every adapter row stored for the host, matched only on hostObjectId.
     */
    public List<AdapterBean> getAdapters(int aHostObjectId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hostObjectId", aHostObjectId);

        return getVoObjects(map, AdapterBean.class, SysteminfoAdapter.class);
    }

    /**
     * Returns one DeviceGroupBean per distinct diskGroupId among the adapter's virtual drives,
     * each carrying the adapter id, the group id and a raid level.
     */
    public List<DeviceGroupBean> getDeviceGroupsByAdapterID(int aHostObjectId, int aAdapterID) {
        List<DeviceGroupBean> dgs = new ArrayList<DeviceGroupBean>();

        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoVirtualdrive.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("adapterId", aAdapterID));
        // The distinct projection gives each disk group id once, even when several virtual drives
        // share a group; for example, drives in groups 0, 0 and 1 yield the ids 0 and 1.
        criteria.setProjection(Projections.distinct(Projections.property("diskGroupId")));
        List<Integer> gId = getPoObjects(criteria);
        for (Integer integer : gId) {
            DetachedCriteria diskGroupCriteria = DetachedCriteria.forClass(SysteminfoVirtualdrive.class);
            diskGroupCriteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
            diskGroupCriteria.add(Restrictions.eq("adapterId", aAdapterID));
            diskGroupCriteria.add(Restrictions.eq("diskGroupId", integer));
            // The raid level for the group is read from the row that getPoObject returns for that
            // group id.
            SysteminfoVirtualdrive vd = (SysteminfoVirtualdrive) getPoObject(diskGroupCriteria);
            dgs.add(new DeviceGroupBean(aAdapterID, integer, vd.getRaidLevel()));
        }
        return dgs;
    }

    /**
     * Returns every physical drive on the adapter, whatever its firmware state.
     */
    public List<PhysicalDeviceBean> getAllPhyDevices(int aHostObjectId, int aAdapterID) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPhysicaldrive.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("adapterId", aAdapterID));

        return getVoObjects(criteria, PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
    }

    /**
     * get the physicaldrives that are neither hotspare nor unconfigured
     * @param aHostObjectId
     * @param aAdapterID
     * @return List<PhysicalDeviceBean>
     */
    public List<PhysicalDeviceBean> getPhyDevices(int aHostObjectId, int aAdapterID) {
        // Each ilike pattern is the state name followed by "%", so a drive is excluded when its
        // firmwareState starts with either name in any letter case; for example, a state that
        // begins with the hotspare name followed by extra text is still excluded.
        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPhysicaldrive.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("adapterId", aAdapterID));
        criteria.add(Restrictions.not(Restrictions.ilike("firmwareState", 
                PhyDeviceTypeEnum.hotspare.getName() + "%")));
        criteria.add(Restrictions.not(Restrictions.ilike("firmwareState", 
                PhyDeviceTypeEnum.unconfigured.getName() + "%")));

        return getVoObjects(criteria, PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
    }
    
    /**
     * get a single physicaldrive by enclosure and slot
     * @param aHostObjectId
     * @param aAdapterID
     * @param aEnclosureId
     * @param aSlotNum
     * @return PhysicalDeviceBean, or null if not found
     */
    public PhysicalDeviceBean getPhyDevice(int aHostObjectId, int aAdapterID, int aEnclosureId, int aSlotNum) {
        // All four equality filters must match; when no row matches, the method returns null, and
        // otherwise the row's properties are copied into a new bean.
        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPhysicaldrive.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("adapterId", aAdapterID));
        criteria.add(Restrictions.eq("enclosureDeviceId", aEnclosureId));
        criteria.add(Restrictions.eq("slotNumber", aSlotNum));

        SysteminfoPhysicaldrive physicaldrive = (SysteminfoPhysicaldrive)getPoObject(criteria);
        if(physicaldrive == null) {
            return null;
        }
        PhysicalDeviceBean bean = new PhysicalDeviceBean();
        SSMBeanUtils.populate(physicaldrive, bean);

        return bean;
    }
    
    /**
     * get physicaldrive from raid group
     * @param aHostObjectId
     * @param aAdapterID
     * @param aDiskGroupID
     * @return List<PhysicalDeviceBean>
     */
    public List<PhysicalDeviceBean> getPhyDevicesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID) {
        // Applies the same two firmware-state exclusions as getPhyDevices, restricted to the
        // drives of one disk group.
        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPhysicaldrive.class);
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("adapterId", aAdapterID));
        criteria.add(Restrictions.eq("diskGroupId", aDiskGroupID));
        criteria.add(Restrictions.not(Restrictions.ilike("firmwareState", 
                PhyDeviceTypeEnum.hotspare.getName() + "%")));
        criteria.add(Restrictions.not(Restrictions.ilike("firmwareState", 
                PhyDeviceTypeEnum.unconfigured.getName() + "%")));

        return getVoObjects(criteria, PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
    }

    /**
     * Global drives are those outside every disk group (diskGroupId -1) whose firmwareState starts
     * with the hotspare name or the unconfigured name, ignoring case.
     */
    public List<PhysicalDeviceBean> getGlobalDevices(int aHostObjectId, int aAdapterID) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPhysicaldrive.class);
        criteria.add(Restrictions.eq("adapterId", aAdapterID));
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("diskGroupId", -1));
        criteria.add(Restrictions.or(
                                        Restrictions.ilike("firmwareState", PhyDeviceTypeEnum.hotspare.getName() + "%"), 
                                        Restrictions.ilike("firmwareState", PhyDeviceTypeEnum.unconfigured.getName() + "%")));
        return getVoObjects(criteria, PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
    }

    /**
     * Dedicated drives are those in the given disk group whose firmwareState starts with the
     * hotspare name, ignoring case.
     */
    public List<PhysicalDeviceBean> getDedicatedDevicesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SysteminfoPhysicaldrive.class);
        criteria.add(Restrictions.eq("adapterId", aAdapterID));
        criteria.add(Restrictions.eq("hostObjectId", aHostObjectId));
        criteria.add(Restrictions.eq("diskGroupId", aDiskGroupID));
        criteria.add(Restrictions.ilike("firmwareState", PhyDeviceTypeEnum.hotspare.getName()+"%"));
        return getVoObjects(criteria, PhysicalDeviceBean.class, SysteminfoPhysicaldrive.class);
    }

    /**
     * Returns the virtual drives whose hostObjectId and adapterId both equal the arguments.
     */
    public List<VirtualDriveBean> getVirtualDrives(int aHostObjectId, int aAdapterID) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hostObjectId", aHostObjectId);
        map.put("adapterId", aAdapterID);

        return getVoObjects(map, VirtualDriveBean.class, SysteminfoVirtualdrive.class);
    }

    /**
     * Does nothing; nothing is written for the given adapters.
     */
    public void save(List<AdapterBean> aAdapterBean) {

    }

    /**
     * Like getVirtualDrives, with the added condition that diskGroupId equals the group argument.
     */
    public List<VirtualDriveBean> getVirtualDrivesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hostObjectId", aHostObjectId);
        map.put("adapterId", aAdapterID);
        map.put("diskGroupId", aDiskGroupID);

        return getVoObjects(map, VirtualDriveBean.class, SysteminfoVirtualdrive.class);
    }

    /**
     * Always false; setUseCache ignores its argument, so this value never changes.
     */
    public boolean isUseCache() {
        return false;
    }

    public void setUseCache(boolean isUseCache) {

    }

    /**
     * True as soon as the exception list holds at least one entry.
     */
    public boolean isErrorFlag() {
        return this.exs.size() > 0;
    }

    public List<Exception> dumpExceptions() {
        return this.exs;
    }

}
