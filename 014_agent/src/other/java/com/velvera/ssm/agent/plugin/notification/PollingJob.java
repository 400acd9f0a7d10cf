/*
 * Builds one spreadsheet-style health report per scheduler firing and hands it to the notification
 * channels through the Quartz scheduler context. execute finds a PollingInfo under
 * "notification_info", calls isNormalReading, and copies the header, body and title that call left
 * in the instance fields onto that PollingInfo. isNormalReading collects rows from four sources,
 * each obtained lazily through ServiceLocator by an init method: motherboard sensors, memory ECC
 * counters, storage devices and RAID adapters. The DAOs are published back into the context, and
 * the report goes to mail, event log and syslog only when an item is abnormal, but to logging on
 * every run.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.DateUtil;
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
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.SchedulerContext;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz does not run this JobDetail concurrently and persists its JobDataMap after each run; the
 * instance fields below are not part of that map.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class PollingJob implements Job {

    /**
     * Health DAO cached by initHealthDao; it stays null whenever the motherboard has been marked
     * unsupported, and that null is still published by execute.
     */
    private IMonitorItem mMonitorItems = null;
    /**
     * Static, so it is shared by every instance in this class loader; once set to false it is
     * never set back, and the sensor section is skipped on every later run.
     */
    private static boolean mIsMBSupported = true;
    /**
     * mBody, mTitle and mHeader are written only by isNormalReading and read by execute right
     * after it returns.
     */
    private String mBody = null;
    private String mTitle = null;
    private String mHeader = null;
    /**
     * Every cell, including the last one in a row, is followed by this token, so each row ends in
     * a comma just before its newline.
     */
    private String mSplitToken = ",";
    private IMemoryInfo mMemoryInfo = null;
    private IStorageInfo mStorageInfo = null;
    private IRaidControlDao mRaidControlDao = null;
    private static Logger logger = LoggerFactory.getLogger(PollingJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // Makes the thread's context class loader the loader of this class for the rest of the run
        // on this worker thread.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        SchedulerContext schedulerContext = null;
        try {
            schedulerContext = context.getScheduler().getContext();
        } catch (SchedulerException e) {
            logger.error("Fails to get context from Scheduler JobExecutionContext", e);
        }

        if (null == schedulerContext) return;

        // When nothing is stored under this key, the run does no polling at all, not even
        // isNormalReading.
        PollingInfo pollingInfo = (PollingInfo) schedulerContext.get("notification_info");

        if (null != pollingInfo) {
            // Must run before the three setters, because it is what fills mBody, mTitle and
            // mHeader.
            boolean isNormal = this.isNormalReading();

            pollingInfo.setBody(mBody);
            pollingInfo.setTitle(mTitle);
            pollingInfo.setHeader(mHeader);

            // Any DAO whose init was never reached, for example because the sensor section threw
            // on the first run and returned early, is published here as null.
            schedulerContext.put(PollingInfo.POLLING_MONITOR_ITEM, mMonitorItems);
            schedulerContext.put(PollingInfo.POLLING_MEMORY_ITEM, mMemoryInfo);
            schedulerContext.put(PollingInfo.POLLING_STORAGE_ITEM, mStorageInfo);
            schedulerContext.put(PollingInfo.POLLING_RAID_ITEM, mRaidControlDao);

            // Mail, event log and syslog notifications are only handed the result when something is abnormal
            if (false == isNormal) {
                logger.debug("Some monitored items are critical!");
                schedulerContext.put("notification_info_mail", pollingInfo);
                schedulerContext.put("notification_info_eventlog", pollingInfo);
                schedulerContext.put("notification_info_syslog", pollingInfo);
            } else {
                logger.debug("All monitored items are OK.");
            }
            // The logging channel receives the report on every run, whether normal or not.
            schedulerContext.put("notification_info_logging", pollingInfo);
        }
    }

    /**
     * Returns true only when no counted item was abnormal; it also overwrites mTitle, mBody and
     * mHeader, and returns false early on any exception in the sensor section.
     */
    private boolean isNormalReading() {
        int itemCount = 0;
        int abnormalCount = 0;
        StringBuilder title = new StringBuilder();
        StringBuilder header = new StringBuilder();
        StringBuilder body = new StringBuilder();
        Date timestamp = new Date();
        SimpleDateFormat sdfTime = DateUtil.getDateFormat(Locale.getDefault(), "hour_min_second");
        SimpleDateFormat sdfDate = DateUtil.getDateFormat(Locale.getDefault(), "year_month_day");
        String currentTime = sdfTime.format(timestamp);
        String currentDate = sdfDate.format(timestamp);
        // Date and time text used only in the title; the body uses the two parts as separate
        // columns.
        String currentDateTime = currentDate + " " + currentTime;
        String localIP = null;
        try {
            localIP = NetUtils.getLocalNetworkIp().replace(",", " ");
        } catch (IOException e) {
            localIP = "UnknownHost";
        }

        // Header and body always start with the same three columns, keeping the later item columns
        // aligned with their values.
        header.append("Date").append(mSplitToken)
                .append("Time").append(mSplitToken)
                .append("Host").append(mSplitToken);
        body.append(currentDate).append(mSplitToken)
                .append(currentTime).append(mSplitToken)
                .append(localIP).append(mSplitToken);

        // When the DAO is unavailable the whole sensor section is skipped and contributes nothing
        // to itemCount.
        if (this.initHealthDao()) {
            try {

                ItemBean[] otherItems = null;
                otherItems = (ItemBean[]) mMonitorItems.getAllMonitorItems().toArray(new ItemBean[mMonitorItems.getAllMonitorItems().size()]);
                itemCount = otherItems.length;

                for (ItemBean itemBean : otherItems) {
                    // Column names are quoted with spaces turned into underscores, e.g. "Fan 1"
                    // becomes "Fan_1".
                    header.append("\"").append(itemBean.getName().replace(" ", "_")).append("\"").append(this.mSplitToken);
                    // Unmonitored items get N/A and skip the state switch, so they count in
                    // itemCount but never as abnormal.
                    if (itemBean.isMonitored()) {
                        body.append(this.encodeReading(itemBean));
                    } else {
                        body.append("N/A").append(this.mSplitToken);
                        continue;
                    }

                    // encodeReading adds no separator, so the reading and its state tag share one
                    // cell, e.g. "45" then "(OK)," gives "45(OK),". Warnings are counted as
                    // abnormal, and any state other than OK, WARNING or CRITICAL is labelled
                    // Critical.
                    switch (ExitCodeEnum.valueOf(itemBean.getState())) {
                        case OK:
                            body.append("(OK)").append(this.mSplitToken);
                            break;
                        case WARNING:
                            body.append("(Warning)").append(this.mSplitToken);
                            abnormalCount++;
                            break;
                        case CRITICAL:
                            body.append("(Critical)").append(this.mSplitToken);
                            abnormalCount++;
                            break;
                        default:
                            body.append("(Critical)").append(this.mSplitToken);
                            abnormalCount++;
                            break;
                    }
                }
            } catch (Exception e) {
                logger.error("Exception occurred: " + e.getMessage());
                title.append(currentDateTime).append(" host:").append(localIP).append(" ").append(e.getMessage());
                mTitle = title.toString();

                mBody = e.toString();

                header.append("\n");
                mHeader = header.toString();
                return false;
            }
        }

        // Runs only while the memory DAO reports itself monitored; CECC and UECC items become
        // separate columns told apart by their suffix.
        if (this.initMemoryDao()) {
            ItemBean[] dimmItems = null;
            dimmItems = (ItemBean[]) mMemoryInfo.getCECCMemoryHealthItems().toArray(new ItemBean[0]);
            itemCount += dimmItems.length;

            for (ItemBean memoryItemBean : dimmItems) {
                String itemName = memoryItemBean.getName() + "(CECC)";
                header.append("\"").append(itemName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                // Here any monitored state other than OK is written as Critical, so a warning
                // state also shows "(Critical)" and is counted.
                if ((memoryItemBean.isMonitored()) && !(ExitCodeEnum.OK.getValue() == memoryItemBean.getState())) {
                    abnormalCount++;
                    body.append(this.encodeReading(memoryItemBean));
                    body.append("(Critical)").append(this.mSplitToken);
                } else if (memoryItemBean.isMonitored() && ExitCodeEnum.OK.getValue() == memoryItemBean.getState()) {
                    body.append(this.encodeReading(memoryItemBean));
                    body.append("(OK)").append(this.mSplitToken);
                } else {
                    body.append("N/A").append(this.mSplitToken);
                }
            }

            // The same rules as the CECC loop apply to the UECC items.
            dimmItems = (ItemBean[]) mMemoryInfo.getUECCMemoryHealthItems().toArray(new ItemBean[0]);
            itemCount += dimmItems.length;

            for (ItemBean memoryItemBean : dimmItems) {
                String itemName = memoryItemBean.getName() + "(UECC)";
                header.append("\"").append(itemName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                if ((memoryItemBean.isMonitored()) && !(ExitCodeEnum.OK.getValue() == memoryItemBean.getState())) {
                    abnormalCount++;
                    body.append(this.encodeReading(memoryItemBean));
                    body.append("(Critical)").append(this.mSplitToken);
                } else if (memoryItemBean.isMonitored() && ExitCodeEnum.OK.getValue() == memoryItemBean.getState()) {
                    body.append(this.encodeReading(memoryItemBean));
                    body.append("(OK)").append(this.mSplitToken);
                } else {
                    body.append("N/A").append(this.mSplitToken);
                }
            }
        }

        // initStorageDao always returns true, so this section runs on every pass that reaches it;
        // disk names are used as column names.
        if (this.initStorageDao()) {
            ItemBean[] disks = null;
            disks = (ItemBean[]) mStorageInfo.getStoragesById(0).toArray(new ItemBean[0]);
            itemCount += disks.length;

            for (ItemBean storageDevice : disks) {
                String diskName = storageDevice.getName();
                header.append("\"").append(diskName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                if ((storageDevice.isMonitored()) && !(ExitCodeEnum.OK.getValue() == storageDevice.getState())) {
                    abnormalCount++;
                    body.append(this.encodeReading(storageDevice));
                    body.append("(Critical)").append(this.mSplitToken);
                } else if (storageDevice.isMonitored() && ExitCodeEnum.OK.getValue() == storageDevice.getState()) {
                    body.append(this.encodeReading(storageDevice));
                    body.append("(OK)").append(this.mSplitToken);
                } else {
                    body.append("N/A").append(this.mSplitToken);
                }
            }
        }

        // For each adapter this writes one BBU column, then one column for each virtual drive,
        // physical device and global device, and each of them adds to itemCount.
        if (this.initRIADDao()) {
            AdapterBean[] adapters = null;
            adapters = (AdapterBean[]) mRaidControlDao.getAdapters(0).toArray(new AdapterBean[0]);
            itemCount += adapters.length;

            for (AdapterBean adapterBean : adapters) {
                // Every column for this adapter is named from baseName, which is built from the
                // adapter id.
                String baseName = StringUtil.apendStrings("RAID Adapter ", adapterBean.getAdapterId() + "");
                String adapterBbuName = StringUtil.apendStrings(baseName, " BBU");
                header.append("\"").append(adapterBbuName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                // The BBU cell uses fixed words rather than a reading, and needs both the adapter
                // and its BBU to be monitored. A WARNING status falls through to default and is
                // shown as Bad(Critical).
                if (adapterBean.isMonitored() && adapterBean.isBBUMonitored()) {
                    switch (ExitCodeEnum.valueOf(adapterBean.getBbuStatus())) {
                        case OK:
                            body.append("Good(OK)").append(this.mSplitToken);
                            break;
                        case CRITICAL:
                            // Within CRITICAL, a BBU text equal to "absent", ignoring case, is
                            // reported as Absent; anything else is reported as Fail.
                            if (adapterBean.getBbu().toLowerCase(Locale.ENGLISH).equals("absent")) {
                                body.append("Absent(Critical)").append(this.mSplitToken);
                            } else {
                                body.append("Fail(Critical)").append(this.mSplitToken);
                            }
                            abnormalCount++;
                            break;
                        default:
                            body.append("Bad(Critical)").append(this.mSplitToken);
                            abnormalCount++;
                    }
                } else {
                    body.append("N/A").append(this.mSplitToken);
                }

                // Virtual drives are listed even for unmonitored adapters, so the header stays the
                // same shape and their cells read N/A.
                VirtualDriveBean[] virtualDrives = (VirtualDriveBean[]) mRaidControlDao.getVirtualDrives(0, adapterBean.getAdapterId()).toArray(new VirtualDriveBean[0]);
                itemCount += virtualDrives.length;
                for (VirtualDriveBean virtualDrive : virtualDrives) {
                    String vdName = StringUtil.apendStrings(baseName, " VD", String.valueOf(virtualDrive.getVdId()));
                    header.append("\"").append(vdName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                    // Virtual drive and device cells depend only on the adapter's monitored flag,
                    // not on the BBU flag.
                    if (adapterBean.isMonitored()) {
                        switch (ExitCodeEnum.valueOf(virtualDrive.getStatus())) {
                            case OK:
                                body.append("Optimal(OK)").append(this.mSplitToken);
                                break;
                            case WARNING:
                                // A WARNING state containing "partially", ignoring case, is shown
                                // as Partially Degraded; otherwise it is shown as Degraded. Both
                                // count as abnormal.
                                if (virtualDrive.getState().toLowerCase(Locale.ENGLISH).indexOf("partially") > -1) {
                                    body.append("Partially Degraded(Warning)").append(this.mSplitToken);
                                } else {
                                    body.append("Degraded(Warning)").append(this.mSplitToken);
                                }
                                abnormalCount++;
                                break;
                            case CRITICAL:
                                body.append("Offline(Critical)").append(this.mSplitToken);
                                abnormalCount++;
                                break;
                            default:
                                body.append("Bad(Critical)").append(this.mSplitToken);
                                abnormalCount++;
                        }
                    } else {
                        body.append("N/A").append(this.mSplitToken);
                    }
                }

                PhysicalDeviceBean[] physicalDevices = (PhysicalDeviceBean[]) mRaidControlDao.getPhyDevices(0, adapterBean.getAdapterId()).toArray(new PhysicalDeviceBean[0]);
                itemCount += physicalDevices.length;
                for (PhysicalDeviceBean device : physicalDevices) {
                    String pdName = StringUtil.apendStrings(baseName, " Slot", String.valueOf(device.getSlotNumber()));
                    header.append("\"").append(pdName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                    if (adapterBean.isMonitored()) {
                        // Physical devices have only two outcomes: OK is Good, and every other
                        // status is Bad(Critical).
                        switch (ExitCodeEnum.valueOf(device.getStatus())) {
                            case OK:
                                body.append("Good(OK)").append(this.mSplitToken);
                                break;
                            default:
                                body.append("Bad(Critical)").append(this.mSplitToken);
                                abnormalCount++;
                                break;
                        }
                    } else {
                        body.append("N/A").append(this.mSplitToken);
                    }
                }

                PhysicalDeviceBean[] globalDevices = (PhysicalDeviceBean[]) mRaidControlDao.getGlobalDevices(0, adapterBean.getAdapterId()).toArray(new PhysicalDeviceBean[0]);
                itemCount += globalDevices.length;
                for (PhysicalDeviceBean device : globalDevices) {
                    // Global devices use the same " Slot" naming pattern and the same OK-or-Bad
                    // rule as physical devices.
                    String ghostName = StringUtil.apendStrings(baseName, " Slot", String.valueOf(device.getSlotNumber()));
                    header.append("\"").append(ghostName.replace(" ", "_")).append("\"").append(this.mSplitToken);
                    if (adapterBean.isMonitored()) {
                        switch (ExitCodeEnum.valueOf(device.getStatus())) {
                            case OK:
                                body.append("Good(OK)").append(this.mSplitToken);
                                break;
                            default:
                                body.append("Bad(Critical)").append(this.mSplitToken);
                                abnormalCount++;
                                break;
                        }
                    } else {
                        body.append("N/A").append(this.mSplitToken);
                    }
                }
            }
        }

        // OK is derived as itemCount minus abnormalCount, so N/A items count as OK and warnings as
        // Critical. For example, 20 items with 3 N/A and 2 warnings give "Checked:20, Critical:2,
        // OK:18".
        title.append(currentDateTime).append(" host:").append(localIP).append(" Checked:").append(itemCount)
                .append(", Critical:").append(abnormalCount).append(", OK:").append(itemCount - abnormalCount);
        // Each of the three strings ends in a newline so it can be written as one line.
        mTitle = title.toString() + "\n";
        mBody = body.toString() + "\n";
        mHeader = header.toString() + "\n";
        if (0 == abnormalCount) {
            return true;
        }
        return false;
    }

    /**
     * Returns only the reading text, with no state tag or separator, and the format is chosen by
     * sensor type. FAN, VOLTAGE, non-text TEMP and unlisted types go through the shared English
     * formatter; SWITCH and text TEMP use the description; POWER, CECC and UECC are written
     * unformatted.
     */
    private String encodeReading(ItemBean itemBean) {
        StringBuilder sb = new StringBuilder();
        switch (MonitorItemOperatorEnum.valueOf(itemBean.getSensorType())) {
            case FAN:
                sb.append(HealthOutputFormatter.READING_FORMATTER_EN.format(itemBean.getReading()));
                break;
            case VOLTAGE:
                sb.append(HealthOutputFormatter.READING_FORMATTER_EN.format(itemBean.getReading()));
                break;
            case TEMP:
                double temperatureReading = itemBean.getReading();
                if (itemBean.isThermalText()) {
                    sb.append(itemBean.getDesc());
                } else {
                    sb.append(HealthOutputFormatter.READING_FORMATTER_EN.format(temperatureReading));
                }
                break;
            case SWITCH:
                sb.append(itemBean.getDesc());
                break;
            case POWER:
                sb.append(String.valueOf(itemBean.getReading()));
                break;
            case STORAGE:
                // Any positive storage reading is Bad; zero or a negative value is Good.
                sb.append(0.0 < itemBean.getReading() ? "Bad" : "Good");
                break;
            case CECC:
                sb.append(itemBean.getReading());
                break;
            case UECC:
                sb.append(itemBean.getReading());
                break;
            default:
                sb.append(HealthOutputFormatter.READING_FORMATTER_EN.format(itemBean.getReading()));
                break;
        }

        return sb.toString();
    }

    /**
     * Returns false without any lookup once the motherboard is marked unsupported. A cached DAO
     * returns true without rechecking its error flag.
     */
    private boolean initHealthDao() {
        if (!mIsMBSupported) return false;

        if (null != mMonitorItems) return true;

        ServiceLocator.getInstance();
        mMonitorItems = (IMonitorItem) ServiceLocator.getService("healthDao");

        // Every dumped exception up to the first MotherboardModelNotExistException is logged. That
        // exception turns the sensor section off for all later runs and stops the loop, so
        // exceptions after it are not logged.
        for (Exception e : (List<Exception>) (List) mMonitorItems.dumpExceptions()) {
            logger.error("Fails to initial DAO for polling.", e);
            if (e instanceof MotherboardModelNotExistException) {
                mIsMBSupported = false;
                break;
            }
        }
        logger.debug("isMBSupported = {}", mIsMBSupported);

        // Only the first, uncached call reflects the error flag; the DAO stays cached either way,
        // so a later call returns true unless the motherboard was marked unsupported.
        return !mMonitorItems.isErrorFlag();
    }

    private boolean initMemoryDao() {
        // Unlike the other init methods, this one rechecks isMonitored on every call, so the
        // memory section can switch on or off between runs that share a cached DAO.
        if (null != mMemoryInfo) return mMemoryInfo.isMonitored();

        ServiceLocator.getInstance();
        mMemoryInfo = (IMemoryInfo) ServiceLocator.getService("memoryDao");

        return mMemoryInfo.isMonitored();
    }

    /**
     * Always returns true, whether the DAO comes from the cache or from a fresh lookup.
     */
    private boolean initStorageDao() {
        if (null != mStorageInfo) return true;

        ServiceLocator.getInstance();
        mStorageInfo = (IStorageInfo) ServiceLocator.getService("storageDao");

        return true;
    }

    /**
     * Like the storage init, this always returns true, so the RAID section runs on every pass that
     * reaches it.
     */
    private boolean initRIADDao() {
        if (null != mRaidControlDao) return true;

        ServiceLocator.getInstance();
        mRaidControlDao = (IRaidControlDao) ServiceLocator.getService("raidControlDao");

        return true;
    }
}
