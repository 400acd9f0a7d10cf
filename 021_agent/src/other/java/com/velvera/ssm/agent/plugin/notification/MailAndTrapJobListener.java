/*
 * Runs after each Quartz job execution and turns hardware health readings into notifications by
 * mail, SNMP v1 trap and system tray. The job's settings and the data sources come from the
 * scheduler context: monitor items, power supply groups, ECC memory items, storage items and RAID
 * adapters with their BBU, virtual drives and physical drives. Each reading is keyed and compared
 * with the status from the previous completed pass, and only transitions produce messages. The
 * status check methods fill temporary maps during a pass, and jobWasExecuted promotes those maps
 * to the "previous" maps at the end. The next run compares against that snapshot.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.memory.IMemoryInfo;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.storage.IStorageInfo;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tool.sendmail.SendMail;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;
import com.velvera.ssm.tool.sendtray.SendTray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Holds its change-tracking maps per instance, so transition detection works only when the same
 * listener instance sees successive job runs.
 */
public class MailAndTrapJobListener implements JobListener {
    static int count = 0;

    private static Logger logger = LoggerFactory.getLogger(MailAndTrapJobListener.class);
    /**
     * Statuses from the last completed pass, keyed by item key or by a RAID-derived key.
     * checkSensorStatus reads it, and jobWasExecuted replaces it wholesale at the end of each
     * pass.
     */
    private Map<String, ExitCodeEnum> mPrevStatusMap = new LinkedHashMap<String, ExitCodeEnum>();
    /**
     * Virtual drive state strings from the last completed pass, keyed by vdKey. Only
     * checkVDSensorStatus reads it.
     */
    private Map<String, String> mPrevVDStatusMap = new LinkedHashMap<String, String>();
    /**
     * Collects every status recorded during the current pass, including virtual drive statuses
     * written by checkVDSensorStatus. It becomes mPrevStatusMap once the pass finishes.
     */
    private Map<String, ExitCodeEnum> mTempPrevStatusMap = new LinkedHashMap<String, ExitCodeEnum>();
    /**
     * Collects virtual drive state strings during the current pass and becomes mPrevVDStatusMap at
     * the end.
     */
    private Map<String, String> mTempPrevVDStatusMap = new LinkedHashMap<String, String>();
    /**
     * Mail title arguments, in order, are the item name, the status, the current time and the host
     * label built with HOST_NAME_FORMAT.
     */
    private static final String RECOVERY_MAIL_MSG_FORMAT = "Recovery: %s is %s at %s from %s";
    private static final String PROBLEM_MAIL_MSG_FORMAT = "Problem: %s is %s at %s from %s";
    /**
     * Trap titles, which tray messages also use, take the same arguments without the host label.
     */
    private static final String RECOVERY_TRAP_MSG_FORMAT = "Recovery: %s is %s at %s";
    private static final String PROBLEM_TRAP_MSG_FORMAT = "Problem: %s is %s at %s";
    private static final String HOST_NAME_FORMAT = "%s (%s)";
    private static final int SYSTEM_TRAY_PORT = 13000;

    /**
     * Keeps this default unless the static initializer finds a computer-system element.
     */
    private static String mHostName = "UnknownHost";

    static {
        // Runs once when the class loads. Any failure is logged at debug level only and leaves the
        // default host name in place.
        try {
            // Uses the first computer-system element from the system info factory. A null result
            // also keeps the default name.
            IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem)
                .getFirst();
            if (null != element) {
                mHostName = ((ComputerSystem) element).getName();
            }
            logger.debug("host name : {}", mHostName);
        } catch (Exception e) {
            logger.debug("Fails to use systeminfo for getting the hostname of computersystem.", e);
        }
    }

    @Override
    public String getName() {
        // Quartz identifies listeners by name, and this returns the simple class name.
        return this.getClass().getSimpleName();
    }

    /**
     * No work is done before execution. All checks happen in jobWasExecuted.
     */
    @Override
    public void jobToBeExecuted(JobExecutionContext context) {

    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {

    }

    /**
     * The health pass runs whether or not the job threw, because jobException is not consulted.
     */
    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        logger.debug("Notification - MailAndTrapJobListener starts!");
        PollingInfo jobInfo = null;
        IMonitorItem bmc_monitor = null;
        IMemoryInfo memoryInfo = null;
        IStorageInfo storageInfo = null;
        IRaidControlDao raidInfo = null;
        // Each source is looked up independently. A null source only skips its own section, except
        // for jobInfo and bmc_monitor, which gate the whole pass. A SchedulerException leaves
        // everything not yet read as null.
        try {
            jobInfo =
                (PollingInfo) context.getScheduler().getContext().get("notification_info_mail");
            bmc_monitor = (IMonitorItem) context.getScheduler().getContext().get(PollingInfo.POLLING_MONITOR_ITEM);
            memoryInfo = (IMemoryInfo) context.getScheduler().getContext().get(PollingInfo.POLLING_MEMORY_ITEM);
            storageInfo = (IStorageInfo) context.getScheduler().getContext().get(PollingInfo.POLLING_STORAGE_ITEM);
            raidInfo = (IRaidControlDao) context.getScheduler().getContext().get(PollingInfo.POLLING_RAID_ITEM);
        } catch (SchedulerException e) {
            logger.error("Fails to get polling info from Scheduler context", e);
        }
        try {
            /**
             * Only sends mail OR sends SNMP Trap OR send system tray when needed.
             */
            if (null != jobInfo && null != bmc_monitor && (jobInfo.isMail() || jobInfo.isTrap() || jobInfo.isTray())) {
                // A failure on one item is logged, and the loop continues with the next item, so
                // one bad reading does not suppress the rest.
                List<ItemBean> monitorItems = bmc_monitor.getAllMonitorItems(false);
                for (ItemBean monitor_item : monitorItems) {
                    try {
                        if (monitor_item.isMonitored()) {
                            checkItemReading(monitor_item, jobInfo);
                        }
                    } catch (Throwable e) {
                        logger.error("Fails to check monitor item reading", e);
                    }
                }
                /*********************************************************
                 * Only the first SWITCH item of each power item group is checked.
                 *********************************************************/
                List<List<ItemBean>> powerSupplyList = bmc_monitor.getPowerItems();
                // These calls have no per-item catch, so an exception here goes to the outer catch
                // and skips every later section as well as the map promotion.
                for (List<ItemBean> psu : powerSupplyList) {
                    for (ItemBean psu_state : psu) {
                        // Only the first entry whose sensor type equals SWITCH in each group is
                        // checked, and the break stops scanning that group.
                        if (psu_state.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue()) {
                            checkItemReading(psu_state, jobInfo);
                            break;
                        }
                    }
                }

                // Memory items are checked only when the memory source itself is monitored, and
                // then only the individual items that are monitored.
                if (null != memoryInfo && memoryInfo.isMonitored()) {
                    List<ItemBean> ceccMemoryList = memoryInfo.getCECCMemoryHealthItems();
                    List<ItemBean> ueccMemoryList = memoryInfo.getUECCMemoryHealthItems();

                    for (ItemBean cecc : ceccMemoryList) {
                        try {
                            if (cecc.isMonitored()) {
                                checkItemReading(cecc, jobInfo);
                            }
                        } catch (Throwable e) {
                            logger.error("Fails to check memory item reading", e);
                        }
                    }
                    for (ItemBean uecc : ueccMemoryList) {
                        try {
                            if (uecc.isMonitored()) {
                                checkItemReading(uecc, jobInfo);
                            }
                        } catch (Throwable e) {
                            logger.error("Fails to check memory item reading", e);
                        }
                    }
                }

                if (null != storageInfo) {
                    // Only storages for id 0 are fetched.
                    List<ItemBean> storageList = storageInfo.getStoragesById(0);
                    for (ItemBean storage : storageList) {
                        try {
                            if (storage.isMonitored()) {
                                checkItemReading(storage, jobInfo);
                            }
                        } catch (Throwable e) {
                            logger.error("Fails to check storage item reading", e);
                        }
                    }
                }

                // RAID checks track adapters, BBUs, virtual drives and physical drives under keys
                // derived from adapter names, not from item keys.
                if (null != raidInfo) {
                    checkRaidInformation(raidInfo, jobInfo);
                }
                logger.debug("Notification - MailJobListener was executed.");
                // Promotes this pass's readings to "previous" by copying the maps and then
                // clearing the temporaries; the copy is needed because the clear follows
                // immediately. Keys not seen in this pass disappear, so an item that returns later
                // counts as having no prior status. For example, a fan read OK, CRITICAL,
                // CRITICAL, OK over four passes sends nothing, then a Problem, then nothing, then
                // a Recovery.
                mPrevStatusMap = new HashMap<String, ExitCodeEnum>(mTempPrevStatusMap);
                mPrevVDStatusMap = new HashMap<String, String>(mTempPrevVDStatusMap);
                mTempPrevStatusMap.clear();
                mTempPrevVDStatusMap.clear();
            }
        } catch (Throwable ex) {
            logger.error("Fails to execute MailAndTrapJobListener", ex);;
        }
    }

    /**
     * To check RAID information.
     * @param raidInfo raidInfo
     * @param jobInfo jobInfo
     */
    private void checkRaidInformation(IRaidControlDao raidInfo, PollingInfo jobInfo) {
        // Only controller 0 is handled.
        int controllerId = 0;

        // Unmonitored adapters are skipped before any key is recorded, so their BBU and drive keys
        // drop out of the previous-state maps after the next promotion.
        List<AdapterBean> adapters = raidInfo.getAdapters(controllerId);
        for (AdapterBean adapter : adapters) {
            if (!adapter.isMonitored()) {
                continue;
            }

            // adapterName is built from the adapter id, and raidName appends the product name in
            // parentheses. raidName prefixes every RAID tracking key and title.
            String adapterName = StringUtil.apendStrings("RAID Adapter ", adapter.getAdapterId() + "");
            String raidName = StringUtil.apendStrings(adapterName, "(", adapter.getProductName(), ")");

            // The BBU is checked only when the adapter reports BBU monitoring.
            if (adapter.isBBUMonitored()) {
                // To handle BBU information.
                checkBBU(jobInfo, adapter, raidName);
            }

            int adapterId = adapter.getAdapterId();

            // To handle Virtual Drive information.
            List<VirtualDriveBean> virtualDrives = raidInfo.getVirtualDrives(controllerId, adapterId);
            for (VirtualDriveBean virtualDrive : virtualDrives) {
                checkVirtualDrive(jobInfo, adapter, virtualDrive, raidName);
            }

            // To handle Physical Drive information.
            List<PhysicalDeviceBean> devices = new ArrayList<PhysicalDeviceBean>();
            // Regular and global physical devices are merged into one list, and a null list from
            // either call is simply left out.
            List<PhysicalDeviceBean> others = raidInfo.getPhyDevices(controllerId, adapterId);
            List<PhysicalDeviceBean> globals = raidInfo.getGlobalDevices(controllerId, adapterId);
            if (others != null) {
                devices.addAll(others);
            }
            if (globals != null) {
                devices.addAll(globals);
            }
            for (PhysicalDeviceBean phyDevice : devices) {
                checkPhysicalDevice(jobInfo, adapter, phyDevice, adapterName, raidName);
            }
        }
    }

    /**
     * Checks physical device information. And sends notification(mail, SNMP trap, system tray) according to the state change of
     * physical devices.
     * @param jobInfo jobInfo
     * @param adapter adapter
     * @param phyDevice phyDevice
     * @param adapterName adapterName
     * @param raidName raidName
     */
    private void checkPhysicalDevice(PollingInfo jobInfo, AdapterBean adapter, PhysicalDeviceBean phyDevice,
            String adapterName, String raidName) {
        // slotKey identifies the slot for change tracking and titles. slotName adds the raw size,
        // and slotNameWithAdapter prefixes raidName for mail and tray bodies.
        ExitCodeEnum pdStatus = ExitCodeEnum.valueOf(phyDevice.getStatus());
        String slotId = String.valueOf(phyDevice.getSlotNumber());
        String slotKey = StringUtil.apendStrings(raidName, " - Slot ", slotId);
        String slotName = StringUtil.apendStrings("Slot ", slotId, "(", phyDevice.getRawSize(), ")");
        String slotNameWithAdapter = StringUtil.apendStrings(raidName, " - ", slotName);

        // The status is recorded under slotKey either way, and notifications go out only on a
        // transition.
        if (checkSensorStatus(pdStatus, slotKey)) {
            // Send mail.
            if (jobInfo.isMail()) {
                String mailTitle = getMessageTitle(slotKey, pdStatus, false);
                // Any status other than OK is worded as "needs attention".
                String readable = (pdStatus == ExitCodeEnum.OK) ? "is OK" : "needs attention";

                // The mail body names the adapter and slot and then lists port, error, predictive
                // failure and firmware fields.
                String content =
                    String
                        .format(
                            "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, "
                                    + "Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s",
                            slotNameWithAdapter, readable, phyDevice.getPort0Status(), phyDevice.getMediaErrorCount(),
                            phyDevice.getOtherErrorCount(), phyDevice.getPredictiveFailureCount(),
                            phyDevice.getLpfeSeqNumber(), phyDevice.getFirmwareState());

                sendMail(jobInfo, mailTitle, content, slotKey);
            }
            // Send SNMP Trap.
            if (jobInfo.isTrap()) {
                // The trap body starts with slotName only, because the trap title already carries
                // slotKey.
                String content =
                    String
                        .format(
                            "%s: Port Status is %s, Media Error is %s, Other Error is %s, "
                                    + "Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s",
                            slotName, phyDevice.getPort0Status(), phyDevice.getMediaErrorCount(),
                            phyDevice.getOtherErrorCount(), phyDevice.getPredictiveFailureCount(),
                            phyDevice.getLpfeSeqNumber(), phyDevice.getFirmwareState());

                // Passing true builds the title without the host label. sendRAIDSnmpTrap maps the
                // status to a storage-adapter trap.
                sendRAIDSnmpTrap(jobInfo, getMessageTitle(slotKey, pdStatus, true), content, slotKey, pdStatus);
            }
            // Send system tray.
            if (jobInfo.isTray()) {
                // Tray messages reuse the shorter trap-style title but keep the adapter-qualified
                // body used for mail.
                String mailTitle = getMessageTitle(slotKey, pdStatus, true);
                String readable = (pdStatus == ExitCodeEnum.OK) ? "is OK" : "needs attention";

                String content =
                    String
                        .format(
                            "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, "
                                    + "Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s",
                            slotNameWithAdapter, readable, phyDevice.getPort0Status(), phyDevice.getMediaErrorCount(),
                            phyDevice.getOtherErrorCount(), phyDevice.getPredictiveFailureCount(),
                            phyDevice.getLpfeSeqNumber(), phyDevice.getFirmwareState());

                sendSystemTray(jobInfo, mailTitle, content, slotKey);
            }
        }

    }

    /**
     * Checks virtual drive information. And sends notification(mail, SNMP trap, system tray) according to the state change
     * of virtual drives.
     * @param jobInfo jobInfo
     * @param adapter adapter
     * @param virtualDrive virtual drive
     * @param raidName RAID name
     */
    private void checkVirtualDrive(PollingInfo jobInfo, AdapterBean adapter, VirtualDriveBean virtualDrive,
            String raidName) {
        // The numeric status only decides the title wording. Whether a message is sent depends on
        // the state string, compared by checkVDSensorStatus.
        ExitCodeEnum vdStatus = ExitCodeEnum.valueOf(virtualDrive.getStatus());
        String vdId = String.valueOf(virtualDrive.getVdId());
        // vdKey is the tracking key only, and titles use driveName instead.
        String vdKey = StringUtil.apendStrings(raidName, "_vd", vdId);
        String vdState = virtualDrive.getState();

        if (checkVDSensorStatus(vdStatus, vdState, vdKey)) {
            // driveName prefixes raidName and is used for titles, mail and tray.
            // nameDefaultWithLevel omits raidName for the trap body, and both level variants
            // append RAID level and size.
            String driveDefault = StringUtil.apendStrings("Virtual Drive ", vdId);
            String driveName = StringUtil.apendStrings(raidName, " - ", driveDefault);
            String nameWithLevel =
                StringUtil.apendStrings(driveName, "(", virtualDrive.getRaidLevel(), ", ", virtualDrive.getVdSize(), ")");
            String nameDefaultWithLevel =
                StringUtil.apendStrings(driveDefault, "(", virtualDrive.getRaidLevel(), ", ", virtualDrive.getVdSize(),
                    ")");
            // Filled with a drive name and the raw state string.
            String content = "%s is %s";

            // Send mail.
            if (jobInfo.isMail()) {
                sendMail(jobInfo, getMessageTitle(driveName, vdStatus, false),
                    String.format(content, nameWithLevel, vdState), driveName);
            }
            // Send SNMP Trap.
            if (jobInfo.isTrap()) {
                sendRAIDSnmpTrap(jobInfo, getMessageTitle(driveName, vdStatus, true),
                    String.format(content, nameDefaultWithLevel, vdState), driveName, vdStatus);
            }
            // Send system tray.
            if (jobInfo.isTray()) {
                sendSystemTray(jobInfo, getMessageTitle(driveName, vdStatus, true),
                    String.format(content, nameWithLevel, vdState), driveName);
            }
        }
    }

    /**
     * Checks BBU information. And sends notification(mail, SNMP trap, system tray) according to the state change of BBU.
     * @param jobInfo jobInfo
     * @param adapter adapter
     * @param raidName raidName
     */
    private void checkBBU(PollingInfo jobInfo, AdapterBean adapter, String raidName) {
        // The BBU is tracked under raidName plus "_bbu", while messages use adapterBbu, which
        // reads "<raidName> - BBU".
        ExitCodeEnum bbuStatus = ExitCodeEnum.valueOf(adapter.getBbuStatus());
        if (checkSensorStatus(bbuStatus, StringUtil.apendStrings(raidName, "_bbu"))) {
            String adapterBbu = StringUtil.apendStrings(raidName, " - BBU");

            String mailContent = "%s is Absent";
            String content = "%s: Status Info is %s, Change Time is %s, Capacity is %s, Properties is %s";

            // Send mail.
            if (jobInfo.isMail()) {
                String mailTitle = getMessageTitle(adapterBbu, bbuStatus, false);
                String mailBody = "";

                // A BBU value of "absent", in any letter case, produces a short "is Absent" body.
                // Otherwise the body lists status info, charge time, capacity and properties.
                if (adapter.getBbu().toLowerCase().equals("absent")) {
                    mailBody = String.format(mailContent, adapterBbu);
                } else {
                    mailBody =
                        String.format(content, adapterBbu, adapter.getBbuStatusInfo(), adapter.getBbuChargeTime(),
                            adapter.getBbuCapacityInfo(), adapter.getBbuProperties());
                }

                sendMail(jobInfo, mailTitle, mailBody, adapterBbu);
            }
            // Send SNMP trap.
            if (jobInfo.isTrap()) {
                String trapTitle = getMessageTitle(adapterBbu, bbuStatus, true);
                String trapBody = "";
                // The trap body names the subject just "BBU", because the title already identifies
                // the adapter.
                if (adapter.getBbu().toLowerCase().equals("absent")) {
                    trapBody = String.format(mailContent, "BBU");
                } else {
                    trapBody =
                        String.format(content, "BBU", adapter.getBbuStatusInfo(), adapter.getBbuChargeTime(),
                            adapter.getBbuCapacityInfo(), adapter.getBbuProperties());
                }

                sendRAIDSnmpTrap(jobInfo, trapTitle, trapBody, adapterBbu, bbuStatus);
            }

            // Tray output matches the mail body, but it uses the trap-style title without the host
            // label.
            if (jobInfo.isTray()) {
                String trayTitle = getMessageTitle(adapterBbu, bbuStatus, true);
                String trayBody = "";
                if (adapter.getBbu().toLowerCase().equals("absent")) {
                    trayBody = String.format(mailContent, adapterBbu);
                } else {
                    trayBody =
                        String.format(content, adapterBbu, adapter.getBbuStatusInfo(), adapter.getBbuChargeTime(),
                            adapter.getBbuCapacityInfo(), adapter.getBbuProperties());
                }

                sendSystemTray(jobInfo, trayTitle, trayBody, adapterBbu);
            }
        }
    }

    /**
     * To check VD sensor's status are changed or not.
     * @param status status
     * @param name name
     * @param vdKey vdKey
     * @return true if there is no previous state and the current status is not OK, or if the state name changed;
     *         false otherwise.
     */
    private boolean checkVDSensorStatus(ExitCodeEnum status, String name, String vdKey) {
        // Unlike checkSensorStatus, a known drive is compared by its state string, so a change of
        // state text triggers a message even when the numeric status stays the same. For example,
        // a previous state "X" and current state "Y" return true, while "Y" again on the next pass
        // returns false.
        boolean ret = false;

        String prevStates = mPrevVDStatusMap.get(vdKey);

        if (prevStates == null) {
            /**
             * No previous process cycle states. Sends out only if current value is not OK.
             */
            ret = !(status == ExitCodeEnum.OK);
        } else {
            /**
             * Any change of the state name counts as a transition.
             */
            ret = !prevStates.equals(name);
        }

        // Both maps are written whatever the result, so the current values become the baseline for
        // the next pass.
        mTempPrevStatusMap.put(vdKey, status);
        mTempPrevVDStatusMap.put(vdKey, name);

        return ret;
    }

    /**
     * To check sensor's status are changed or not.
     * @param status status
     * @param sensorName sensorName
     * @return true if there is no previous status and the current status is not OK, or if the status changed;
     *         false otherwise.
     */
    private boolean checkSensorStatus(ExitCodeEnum status, String sensorName) {
        // The status is recorded before the comparison, so it becomes the next baseline even when
        // no notification is sent.
        mTempPrevStatusMap.put(sensorName, status);
        // With no entry from the previous pass, only a status other than OK is reported. For
        // example, a new item read as WARNING returns true, and one read as OK returns false.
        if (!mPrevStatusMap.containsKey(sensorName)) {
            /**
             * No previous process cycle states. Sends out only if current value is not OK.
             */
            boolean notTransition = !(status == ExitCodeEnum.OK);
            if (notTransition) {
                logger.debug("item name: " + sensorName + " has previous state: " + "none" + " and current state: "
                    + status);
            }

            return notTransition;
        } else {
            ExitCodeEnum prev = mPrevStatusMap.get(sensorName);
            // Enum identity comparison: any change, including a return to OK, returns true.
            if (status == prev) {
                return false;
            } else {
                logger.debug("item name: " + sensorName + " has previous state: " + prev + " and current state: "
                    + status);
                return true;
            }
        }
    }

    /**
     * @param readStr readStr
     * @param jobInfo jobInfo
     */
    private void checkItemReading(ItemBean readStr, PollingInfo jobInfo) {
        // The raw integer state is converted to an ExitCodeEnum. Tracking uses the item key, while
        // messages use the item name.
        ExitCodeEnum status = ExitCodeEnum.valueOf(readStr.getState());

        if (!checkSensorStatus(status, readStr.getKey())) {
            return;
        }

        // Send notification.
        sendNotification(readStr, jobInfo);
    }

    /**
     * @param readStr readStr
     * @param jobInfo jobInfo
     */
    private void sendNotification(ItemBean readStr, PollingInfo jobInfo) {
        String mailTT;
        StringBuilder mailContent;

        // Each enabled channel builds its own title and body. Mail passes false so its title
        // includes the host label, while trap and tray pass true for the shorter form.
        if (jobInfo.isMail()) {
            Pair<String, String> mailTAndB = getTitleAndBody(readStr, false);
            mailTT = mailTAndB.getFirst();
            mailContent = new StringBuilder(mailTAndB.getSecond());
            sendMail(jobInfo, mailTT, mailContent.toString(), readStr.getName());
        }

        if (jobInfo.isTrap()) {
            Pair<String, String> trapTAndB = getTitleAndBody(readStr, true);
            mailTT = trapTAndB.getFirst();
            mailContent = new StringBuilder(trapTAndB.getSecond());
            sendSnmpTrap(jobInfo, mailTT, mailContent.toString(), readStr);
        }

        if (jobInfo.isTray()) {
            Pair<String, String> trapTAndB = getTitleAndBody(readStr, true);
            mailTT = trapTAndB.getFirst();
            mailContent = new StringBuilder(trapTAndB.getSecond());
            sendSystemTray(jobInfo, mailTT, mailContent.toString(), readStr.getName());
        }
    }

    /**
     * @param name name
     * @param state state
     * @param isSNMP isSNMP
     * @return String
     */
    private String getMessageTitle(String name, ExitCodeEnum state, boolean isSNMP) {
        String messageTitle = null;

        // The time is taken at each call, so titles for different channels of one event can differ
        // slightly.
        String curTime = DateUtil.toDateTimeString(new Date(), "yyyy-MM-dd HH:mm:ss");

        if (!isSNMP) {
            String localNetworkIp = null;

            // The local IP is looked up for every mail title, and an IOException puts
            // "UnknownHost" in its place.
            try {
                localNetworkIp = NetUtils.getLocalNetworkIp();
            } catch (IOException e) {
                localNetworkIp = "UnknownHost";
            }
            String hostName = String.format(HOST_NAME_FORMAT, mHostName, localNetworkIp);

            // Only OK is worded as Recovery, and every other status is worded as Problem. For
            // example, a fan named "Fan1" in a critical state gives "Problem: Fan1 is " followed
            // by the status text, the time and the host label.
            String fmtString = state == ExitCodeEnum.OK ? RECOVERY_MAIL_MSG_FORMAT : PROBLEM_MAIL_MSG_FORMAT;
            messageTitle = String.format(fmtString, name, state, curTime, hostName);
        } else {
            String fmtString = state == ExitCodeEnum.OK ? RECOVERY_TRAP_MSG_FORMAT : PROBLEM_TRAP_MSG_FORMAT;
            messageTitle = String.format(fmtString, name, state, curTime);
        }

        return messageTitle;
    }

    /**
     * @param readStr readStr
     * @param isSNMP isSNMP
     * @return Pair<String, String>
     */
    private Pair<String, String> getTitleAndBody(ItemBean readStr, boolean isSNMP) {
        // The title comes from getMessageTitle with the item's name and converted state. The body
        // is whatever HealthOutputFormatter produces for the item.
        int state = readStr.getState();
        String readStrN = readStr.getName();

        StringBuilder mailTitle = new StringBuilder();
        mailTitle.append(getMessageTitle(readStrN, ExitCodeEnum.valueOf(state), isSNMP));
        String nameFirstPart = "";
        if (readStr.getSource() != 0) {
            String[] nameParts = readStrN.split(" ");
            if (nameParts.length > 1) {
                nameFirstPart = nameParts[0];
            }
        }
        StringBuilder mailContent = new StringBuilder();
        String formattedReadMsg =  HealthOutputFormatter.toMailAndTrapFormat(readStr);
        mailContent.append(formattedReadMsg);

        // The first element is the title and the second is the body.
        Pair<String, String> result = new Pair<String, String>(mailTitle.toString(), mailContent.toString());
        return result;
    }

    /**
     * @param jobInfo jobInfo
     * @param title Title
     * @param msgContent Msg Content
     * @param type name used in the log message
     */
    protected void sendMail(PollingInfo jobInfo, String title, String msgContent, String type) {
        // Every Throwable is caught and logged, so a mail failure does not stop the trap or tray
        // notifications that follow.
        try {
            // Use this class's loader as the thread's context class loader.
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

            SendMail sendMail = new SendMail();
            sendMail.setSMTP(jobInfo.getSmtpHost());
            sendMail.setTo(jobInfo.getTo());
            sendMail.setFrom(jobInfo.getFrom());
            sendMail.setUserName(jobInfo.getUsername());
            sendMail.setPassword(jobInfo.getPassword());

            sendMail.setTitle(title);

            sendMail.setPort(jobInfo.getPort());
            sendMail.setEncryption(jobInfo.getEncryption());
            sendMail.setBody(msgContent);

            // The authentication flag comes from the job settings, and the returned state decides
            // between the error log with its summary and the info log.
            IPluginState state = sendMail.send(jobInfo.isAuthentic());

            if (state.getExitCode() != ExitCodeEnum.OK) {
                logger.error("Send Mail Failed:\n{}", state.getSummary());
            } else {
                logger.info("Send Mail OK for " + type + "'s notification.");
            }
        } catch (Throwable ex) {
            logger.error("Send Mail Failed.", ex);
        }
    }

    /**
     * @param sensor sensor
     * @return name of state
     */
    private Pair<String, String> getTrapTypeNamePair(ItemBean sensor) {
        // Returns a trap type prefix and a state suffix, which getSsmTrap joins into a trap name
        // such as "trapFan" plus "Warning".
        String nameOfType = null;
        MonitorItemOperatorEnum type = null;
        type = MonitorItemOperatorEnum.valueOf(sensor.getSensorType());
        switch (type) {
        case FAN:
            nameOfType = "trapFan";
            break;
        case TEMP:
            nameOfType = "trapTemperature";
            break;
        case SWITCH:
            // A SWITCH sensor with source 2 maps to the BBP status trap. Otherwise chassis
            // intrusion sensors get their own trap, and all other switches count as power supply
            // traps.
            nameOfType = sensor.getSource() == 2 ? "trapBbpStatus" :
                    (!sensor.isChassisIntrusionSensor() ? "trapPowerSupply" : "trapChassisIntrusion");
            break;
        case VOLTAGE:
            nameOfType = "trapVoltage";
            break;
        case STORAGE:
            nameOfType = "trapStorageSMARTCheck";
            break;
        case CECC:
            nameOfType = "trapMemoryCecc";
            break;
        case UECC:
            nameOfType = "trapMemoryUecc";
            break;
        default:
            nameOfType = "trapGeneric";
            break;
        }

        String nameOfState = null;
        int state = sensor.getState();
        // Reads the raw integer state: 1 maps to Warning, 2 to Critical, and anything else to
        // Normal. Chassis intrusion uses Cleared in place of Normal and an empty suffix for state
        // 2, so a critical intrusion resolves to just "trapChassisIntrusion".
        switch (state) {
        case 1:
            nameOfState = "Warning";
            break;
        case 2:
            // A critical chassis intrusion trap has no state suffix.
            nameOfState = sensor.isChassisIntrusionSensor() ? "" : "Critical";
            break;
        default:
            nameOfState = sensor.isChassisIntrusionSensor() ? "Cleared" : "Normal";
            break;
        }

        return new Pair<String, String>(nameOfType, nameOfState);
    }

    /**
     * @param jobInfo jobInfo
     * @param titleOfReceiver titleOfReceiver
     * @param msgContent msgContent
     */
    protected void sendSnmpTrap(PollingInfo jobInfo, String titleOfReceiver, String msgContent, String sensorName,
            SsmTrap trap) {
        // The trap definition supplies the enterprise and specific type, and the message text is
        // the title, ". ", and the content. If no definition was found, trap is null, and the
        // resulting exception is caught here and logged as a send failure.
        try {
            String snmpEnterprise = trap.getEnterprise();
            String snmpSpecificType = trap.getSpecificType();
            SendTrapFactory.sendV1TrapMessage(jobInfo.getTrapReceiver(), snmpEnterprise, snmpSpecificType,
                    titleOfReceiver + ". " + msgContent);

            if (logger.isDebugEnabled()) {
                logger.debug("Send SNMP Trap: sensor={}, enterprise={}, specificCode={}", sensorName, snmpEnterprise,
                        snmpSpecificType);
            }
            logger.info("Send SNMP Trap OK for {}'s notification.", sensorName);
        } catch (Throwable ex) {
            logger.error("Send SNMP Trap Failed.", ex);
        }
    }

    /**
     * Passes straight to SendTray and ignores jobInfo. Unlike the mail and trap senders it catches
     * nothing, so a failure reaches the caller.
     */
    protected void sendSystemTray(PollingInfo jobInfo, String titleOfReceiver, String msgContent, String type) {
        SendTray.sendSystemTray(titleOfReceiver, msgContent, type);
    }


    /**
     * Stand-alone entry that sends one tray message with only content set.
     */
    public static void main(String[] args) {
        MailAndTrapJobListener jl = new MailAndTrapJobListener();
        jl.sendSystemTray(null, null, "test\n test", null);
    }

    protected void sendRAIDSnmpTrap(PollingInfo jobInfo, String title, String content, String sensorName,
            ExitCodeEnum status) {
        // Every RAID notification uses the storage-adapter trap prefix, with a suffix taken from
        // the status. For example, CRITICAL resolves to "trapStorageAdapterStatusCritical", and
        // any status outside OK, CRITICAL and WARNING gets "Unknown".
        String type = "";

        switch (status) {
        case OK:
            type = "Normal";
            break;
        case CRITICAL:
            type = "Critical";
            break;
        case WARNING:
            type = "Warning";
            break;
        default:
            type = "Unknown";
            break;
        }

        sendSnmpTrap(jobInfo, title, content, sensorName, getSsmTrap(new Pair<String, String>(
                "trapStorageAdapterStatus", type)));
    }

    /**
     * For monitor, memory and storage items, the trap is chosen from the item's sensor type and
     * raw state, not from a fixed prefix.
     */
    protected void sendSnmpTrap(PollingInfo jobInfo, String title, String body, ItemBean readStr) {
        Pair<String, String> traptypeNamePair = getTrapTypeNamePair(readStr);
        sendSnmpTrap(jobInfo, title, body, readStr.getName(), getSsmTrap(traptypeNamePair));
    }

    private SsmTrap getSsmTrap(Pair<String, String> traptypeNamePair) {
        // Looks up the exact name first. If it is missing, the same suffix is tried under
        // "trapGeneric", so a missing "trapVoltageWarning" falls back to "trapGenericWarning". The
        // result can still be null.
        String trapName =
                StringUtil.apendStrings(traptypeNamePair.getFirst(), traptypeNamePair.getSecond());
        SsmTrap trap = SsmTrapOidProvider.getInstance().getTrap(trapName);
        if (null == trap) {
            trapName = StringUtil.apendStrings("trapGeneric", traptypeNamePair.getSecond());
            trap = SsmTrapOidProvider.getInstance().getTrap(trapName);
        }
        return trap;
    }

    /**
     * Turns two lines of space-separated keys and values into an HTML table.
     * @param oldMailContent oldMailContent
     * @return String
     */
    public String getFormattedMailContent(String oldMailContent) {
        // A null input gives an empty string, and text that does not split into exactly two lines
        // comes back unchanged.
        if (null == oldMailContent) {
            return "";
        }
        String[] sections = oldMailContent.split("\n");
        if (2 != sections.length) {
            return oldMailContent;
        }
        // The first line holds keys and the second holds values, both split on single spaces and
        // paired by position. For example, "Temp Fan\n40 3000" becomes two rows, Temp with 40 and
        // Fan with 3000.
        String[] keys = sections[0].split(" ");
        String[] values = sections[1].split(" ");
        StringBuilder newMailContent = new StringBuilder();
        newMailContent.append("<table>");
        // One row per key, with the key in bold in the left cell and the matching value
        // right-aligned in the right cell.
        for (int i = 0; i < keys.length; ++i) {
            newMailContent.append("<tr>");
            {
                newMailContent.append("<td>");
                newMailContent.append("<b>");
                newMailContent.append(keys[i]);
                newMailContent.append("</b>");
                newMailContent.append("</td>");

                newMailContent.append("<td align=\"right\">");
                newMailContent.append(values[i]);
                newMailContent.append("</td>");
            }
            newMailContent.append("</tr>");
        }
        newMailContent.append("</table>");
        return newMailContent.toString();
    }

}
