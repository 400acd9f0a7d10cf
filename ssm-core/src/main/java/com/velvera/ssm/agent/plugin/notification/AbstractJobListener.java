/*
 * Base Quartz job listener that, after each job run, reads polling info and health data sources
 * from the scheduler context and reports only status changes to writers that subclasses supply.
 * Each reading's ExitCodeEnum is compared with the value recorded for the same key in the previous
 * round. Virtual drives are compared by a separate state string. An item seen for the first time
 * is reported only when it is not OK, and a known item is reported whenever its value differs.
 * Current values collect in temp maps during a round and replace the previous maps once all
 * sources are checked, so an item absent from one round counts as new in the next. Trap helpers
 * map exit codes and sensor types to trap-name pairs and look up the matching SsmTrap.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJobListener implements JobListener {
    private static Logger logger = LoggerFactory.getLogger(AbstractJobListener.class);
    /**
     * Statuses from the last completed round, keyed by item key or by a composed RAID key.
     * jobWasExecuted replaces the whole map each round.
     */
    private Map<String, ExitCodeEnum> mPrevStatusMap = new LinkedHashMap<String, ExitCodeEnum>();
    private Map<String, String> mPrevVDStatusMap = new LinkedHashMap<String, String>(); // key:String, value:raid
                                                                                       // vd state
    private Map<String, ExitCodeEnum> mTempPrevStatusMap = new LinkedHashMap<String, ExitCodeEnum>();
    /**
     * Both temp maps fill during the current round and become the previous maps at its end. The VD
     * map holds raw virtual drive state strings rather than exit codes.
     */
    private Map<String, String> mTempPrevVDStatusMap = new LinkedHashMap<String, String>();

    /**
     * Key under which the subclass's PollingInfo is stored in the scheduler context.
     */
    protected abstract String getPollingInfoKey();
    /**
     * Gates the whole round; when false, no checks run and the previous maps stay as they were.
     */
    protected abstract boolean isLogging(PollingInfo info, IMonitorItem item);
    protected abstract void writeToLog(PollingInfo info, ItemBean itemBean);
    protected abstract void writeToRaidAdapterLog(PollingInfo info, AdapterBean adapterBean, String itemName);
    protected abstract void writeToRaidVDLog(PollingInfo info, VirtualDriveBean vdBean, String itemName);
    protected abstract void writeToRaidPDLog(PollingInfo info, PhysicalDeviceBean pdBean, String itemName);

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        // do nothing
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        // do nothing
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        logger.debug("Notification - {} starts!", this.getClass().getSimpleName());
        PollingInfo info = null;
        IMonitorItem items = null;
        IMemoryInfo memoryInfos = null;
        IStorageInfo storageInfos = null;
        IRaidControlDao raidControlDao = null;
        try {
            // If the scheduler context cannot be read, the remaining references stay null and
            // isLogging decides whether to go on.
            info = (PollingInfo) context.getScheduler().getContext().get(getPollingInfoKey());
            items = (IMonitorItem) context.getScheduler().getContext().get(PollingInfo.POLLING_MONITOR_ITEM);
            memoryInfos = (IMemoryInfo) context.getScheduler().getContext().get(PollingInfo.POLLING_MEMORY_ITEM);
            storageInfos = (IStorageInfo) context.getScheduler().getContext().get(PollingInfo.POLLING_STORAGE_ITEM);
            raidControlDao = (IRaidControlDao) context.getScheduler().getContext().get(PollingInfo.POLLING_RAID_ITEM);
        } catch (SchedulerException e) {
            logger.error("Fails to get polling info from Scheduler context", e);
        }

        // The four checks all write into the temp maps, so they must finish before the rotation
        // below.
        if (isLogging(info, items)) {
            logMonitorItems(info, items);
            logMonitorMemoryItems(info, memoryInfos);
            logMonitorStorageItems(info, storageInfos);
            logRaidItems(info, raidControlDao);

            // The previous maps are copied rather than aliased because the temp maps are cleared
            // next, and clearing them must not empty the previous round's state.
            mPrevStatusMap = new HashMap<String, ExitCodeEnum>(mTempPrevStatusMap);
            mPrevVDStatusMap = new HashMap<String, String>(mTempPrevVDStatusMap);
            mTempPrevStatusMap.clear();
            mTempPrevVDStatusMap.clear();

            logger.debug("Notification - {} was executed.", this.getClass().getSimpleName());
        }
    }

    /**
     * items is dereferenced without a null check, so this depends on isLogging rejecting a null
     * items. Each bean has its own try/catch, so one failing item does not stop the rest.
     */
    private void logMonitorItems(PollingInfo info, IMonitorItem items) {
        // log general monitor items
        for (ItemBean bean : items.getAllMonitorItems(false)) {
            try {
                if (bean.isMonitored()) {
                    checkItemReading(info, bean);
                }
            } catch (Throwable e) {
                logger.error("Fails to check monitor item reading", e);
            }
        }

        // log power items
        for (List<ItemBean> powerItems : items.getPowerItems()) {
            // Only the first SWITCH item in each group is checked. The break skips any later ones,
            // and errors from that check are caught so the round continues.
            for (ItemBean bean : powerItems) {
                if (bean.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
                    try {
                        checkItemReading(info, bean);
                    } catch (Throwable e) {
                        logger.error("Fails to check power item reading", e);
                    }
                    break;
                }
            }
        }
    }

    /**
     * CECC items are checked before UECC items, each under its own key, and only when the memory
     * source exists and is monitored.
     */
    private void logMonitorMemoryItems(PollingInfo info, IMemoryInfo memoryInfos) {
        if (null == memoryInfos || !memoryInfos.isMonitored()) {
            return;
        }
        // both CECC & UECC
        List<ItemBean> eccItems;
        List<ItemBean> ceccItems = memoryInfos.getCECCMemoryHealthItems();
        List<ItemBean> ueccItems = memoryInfos.getUECCMemoryHealthItems();
        eccItems = new ArrayList<ItemBean>();
        eccItems.addAll(ceccItems);
        eccItems.addAll(ueccItems);
        for (ItemBean bean : eccItems) {
            try {
                if (bean.isMonitored()) {
                    checkItemReading(info, bean);
                }
            } catch (Throwable e) {
                logger.error("Fails to check memory item reading", e);
            }
        }
    }

    private void logMonitorStorageItems(PollingInfo info, IStorageInfo storageInfos) {
        if (null == storageInfos) {
            return;
        }
        // Each bean is checked only if it is monitored, and a failure is logged without stopping
        // the loop.
        for (ItemBean bean : storageInfos.getStoragesById(0)) {
            try {
                if (bean.isMonitored()) {
                    checkItemReading(info, bean);
                }
            } catch (Throwable e) {
                logger.error("Fails to check storage item reading", e);
            }
        }
    }

    private void logRaidItems(PollingInfo info, IRaidControlDao raidControlDao) {
        if (null == raidControlDao) {
            return;
        }
        // Runs only when a RAID source is present in the context.
        checkRaidInformation(info, raidControlDao);
    }

    /**
     * @param bean
     *            ItemBean
     */
    protected void checkItemReading(PollingInfo info, ItemBean bean) {
        // Calls writeToLog only on a change: either the key is new and not OK, or its exit code
        // differs from the last round.
        ExitCodeEnum exitCode = ExitCodeEnum.valueOf(bean.getState());
        boolean isNotify = checkSensorStatus(exitCode, bean.getKey());

        if (!isNotify) {
            return;
        }
        writeToLog(info, bean);
    }

    /**
     * Records the current code before comparing, so even an unchanged item stays tracked. For
     * example, no previous code and WARNING gives true, WARNING then WARNING gives false, and
     * CRITICAL then OK gives true, so recoveries are reported too.
     */
    private boolean checkSensorStatus(ExitCodeEnum exitCode, String itemName) {

        mTempPrevStatusMap.put(itemName, exitCode);

        if (!mPrevStatusMap.containsKey(itemName)) {
            boolean isNotify = exitCode == ExitCodeEnum.OK ? false : true;
            if (isNotify) {
                logger.debug("item name: " + itemName + " has previous state: " + "none" + " and current state: "
                        + exitCode);
            }
            return isNotify;
        }

        ExitCodeEnum previousStatusCode = mPrevStatusMap.get(itemName);
        if (exitCode == previousStatusCode) {
            return false;
        }

        logger.debug("item name: " + itemName + " has previous state: " + previousStatusCode + " and current state: " + exitCode);
        return true;
    }

    /**
     * @param raidControlDao
     *            IRaidControlDao
     */
    protected void checkRaidInformation(PollingInfo info, IRaidControlDao raidControlDao) {
        // For adapter id 1 with product name P, the display name is "RAID Adapter 1(P)". Its
        // virtual, physical and global devices are checked even when BBU monitoring is off, but
        // only for monitored adapters.
        for (AdapterBean adapterBean : raidControlDao.getAdapters(0)) {
            if (adapterBean.isMonitored()) {
                String itemName = StringUtil.apendStrings("RAID Adapter ", adapterBean.getAdapterId() + "");
                String adapterFullName = StringUtil
                        .apendStrings(itemName, "(", adapterBean.getProductName(), ")");
                if (adapterBean.isBBUMonitored())
                    checkAdapterStatus(info, adapterBean, adapterFullName);
                for (VirtualDriveBean vdBean : raidControlDao.getVirtualDrives(0, adapterBean.getAdapterId())) {
                    checkVDStatus(info, vdBean, adapterFullName);
                }
                for (PhysicalDeviceBean pdBean : raidControlDao.getPhyDevices(0, adapterBean.getAdapterId())) {
                    checkPDStatus(info, pdBean, adapterFullName);
                }
                for (PhysicalDeviceBean pdBean : raidControlDao.getGlobalDevices(0, adapterBean.getAdapterId())) {
                    checkPDStatus(info, pdBean, adapterFullName);
                }
            }
        }
    }

    private void checkAdapterStatus(PollingInfo info, AdapterBean adapterBean, String itemName) {
        ExitCodeEnum exitCode = ExitCodeEnum.valueOf(adapterBean.getBbuStatus());
        // The "_bbu" suffix keeps the BBU key distinct from the device keys under the same adapter
        // name.
        String key = StringUtil.apendStrings(itemName, "_bbu");
        String detail = StringUtil.apendStrings(itemName, " - BBU");
        if (checkSensorStatus(exitCode, key))
            writeToRaidAdapterLog(info, adapterBean, detail);
    }

    private void checkVDStatus(PollingInfo info, VirtualDriveBean vdBean, String itemName) {
        ExitCodeEnum exitCode = ExitCodeEnum.valueOf(vdBean.getStatus());
        String vdId = String.valueOf(vdBean.getVdId());
        // Key and display name differ: for vdId 0 the key is "RAID Adapter 1(P)_vd0" and the name
        // passed on is "RAID Adapter 1(P) - Virtual Drive 0".
        String key = StringUtil.apendStrings(itemName, "_vd", vdId);
        String vdItemName = StringUtil.apendStrings("Virtual Drive ", vdId);
        String vdFullName = StringUtil.apendStrings(itemName, " - ", vdItemName);
        if (checkVDSensorStatus(exitCode, vdBean.getState(), key))
            writeToRaidVDLog(info, vdBean, vdFullName);
    }

    /**
     * On first sight the exit code decides, as in checkSensorStatus. After that only the state
     * string is compared, so an exit-code change with an unchanged state is not reported. The exit
     * code is still stored in the shared status map.
     */
    private boolean checkVDSensorStatus(ExitCodeEnum exitCode, String status, String key) {
        boolean isNotify = true;
        String previousStatus = mPrevVDStatusMap.get(key);
        if (null == previousStatus) {
            isNotify = exitCode == ExitCodeEnum.OK ? false : true;
        } else {
            isNotify = previousStatus.equals(status) ? false : true;
        }
        mTempPrevStatusMap.put(key, exitCode);
        mTempPrevVDStatusMap.put(key, status);
        return isNotify;
    }

    private void checkPDStatus(PollingInfo info, PhysicalDeviceBean pdBean, String itemName) {
        ExitCodeEnum exitCode = ExitCodeEnum.valueOf(pdBean.getStatus());
        // itemName + slot number
        String pdname = StringUtil.apendStrings(itemName, " - ", "Slot ", String.valueOf(pdBean.getSlotNumber()));
        if (checkSensorStatus(exitCode, pdname))
            writeToRaidPDLog(info, pdBean, pdname);
    }

    /**
     * Return a pair about RAID Trap Type Name
     * 
     * @param exitCode
     *            ExitCodeEnum
     * @return Pair(String,String)
     */
    protected Pair<String, String> getRAIDTrapTypeNamePair(ExitCodeEnum exitCode) {
        // The first element is always "trapStorageAdapterStatus". For example, CRITICAL gives
        // ("trapStorageAdapterStatus", "Critical"), and any code other than OK, CRITICAL or
        // WARNING gives "Unknown".
        String typeName;
        switch (exitCode) {
        case OK:
            typeName = "Normal";
            break;
        case CRITICAL:
            typeName = "Critical";
            break;
        case WARNING:
            typeName = "Warning";
            break;
        default:
            typeName = "Unknown";
            break;
        }

        return new Pair<String, String>("trapStorageAdapterStatus", typeName);
    }

    /**
     * Return ssmTrap depends on pair
     * 
     * @param pair
     *            Pair<String,String>
     * @return ssmTrap SsmTrap
     */
    protected SsmTrap getSsmTrap(Pair<String, String> pair) {
        // The pair is concatenated into a lookup key, so ("trapFan", "Warning") looks up
        // "trapFanWarning". If nothing matches, it falls back to "trapGenericWarning". It returns
        // null when neither key is known.
        String key = StringUtil.apendStrings(pair.getFirst(), pair.getSecond());
        SsmTrap ssmTrap = SsmTrapOidProvider.getInstance().getTrap(key);
        if (null == ssmTrap) {
            String genericKey = StringUtil.apendStrings("trapGeneric", pair.getSecond());
            ssmTrap = SsmTrapOidProvider.getInstance().getTrap(genericKey);
        }

        return ssmTrap;
    }

    protected Pair<String, String> getTrapTypeNamePair(ItemBean in) {
        String trapTypeName = null;
        // Maps the sensor type to a trap-name prefix, and any type not listed falls back to
        // "trapGeneric".
        MonitorItemOperatorEnum sensorType = MonitorItemOperatorEnum.valueOf(in.getSensorType());
        switch (sensorType) {
            case FAN:
                trapTypeName = "trapFan";
                break;
            case TEMP:
                trapTypeName = "trapTemperature";
                break;
            case VOLTAGE:
                trapTypeName = "trapVoltage";
                break;
            case SWITCH:
                // Switch items from source 2 get "trapBbpStatus" whatever their switch function.
                if (in.getSource() == 2) {
                    trapTypeName = "trapBbpStatus";
                } else {
                    switch (in.getSwitchFunc()) {
                    case WATCHDOG:
                        trapTypeName = "trapGeneric";
                        // This warning is logged each time a pair is built for a watchdog item,
                        // whatever its state.
                        logger.warn("Watchdog has encountered a problem.");
                        break;
                    case CHASSIS_INTRU:
                        trapTypeName = "trapChassisIntrusion";
                        break;
                    case BATTERY:
                        trapTypeName = "trapBatteryStatus";
                        break;
                    case POWER:
                        trapTypeName = "trapPowerSupply";
                        break;
                    default:
                        trapTypeName = "trapGeneric";
                        break;
                    }

                }
                break;
            case STORAGE:
                trapTypeName = "trapStorageSMARTCheck";
                break;
            case CECC:
                trapTypeName = "trapMemoryCecc";
                break;
            case UECC:
                trapTypeName = "trapMemoryUecc";
                break;
            default:
                trapTypeName = "trapGeneric";
                break;
        }

        String elementName = null;
        // State 1 gives "Warning", states 2 and 3 give "Critical", and 0 or any other value gives
        // "Normal". Chassis intrusion gives an empty suffix for 2 and 3, so the lookup key is just
        // "trapChassisIntrusion", and gives "Cleared" otherwise.
        switch (in.getState()) {
            case 1:
                elementName = "Warning";
                break;
            case 2:
            case 3:
                if(in.getSwitchFunc() == ItemBean.SwitchTypeEnum.CHASSIS_INTRU) {
                    elementName = "";
                }
                else {
                    elementName = "Critical";
                }
                break;
            case 0:
            default:
                elementName = in.getSwitchFunc() == ItemBean.SwitchTypeEnum.CHASSIS_INTRU ? "Cleared" : "Normal";
                break;
        }

        return new Pair<String, String>(trapTypeName, elementName);
    }

}
