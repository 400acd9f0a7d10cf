/*
 * Runs one health poll per Quartz firing. It reads motherboard sensor items, memory CECC/UECC
 * items, storage items, and each RAID adapter with its virtual drives, physical drives and global
 * devices. It renders them as a comma-separated header row, a matching value row and a one-line
 * summary title. The strings go into the PollingInfo stored in the scheduler context under
 * "notification_info", and the DAOs are published there too. The notification listeners then take
 * the PollingInfo from their own context keys: the logging key on every run, and the mail,
 * event-log and syslog keys only when some item is not OK.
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
 * Polling job
 *
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class PollingJob implements Job {
    /**
     * Health sensor DAO, fetched from the service locator by the first initHealthDao call and
     * reused while this instance lives. execute publishes it to the scheduler context even when it
     * is still null.
     */
    private IMonitorItem mMonitorItems = null;
    /**
     * Static, so once a MotherboardModelNotExistException is reported this stays false for every
     * PollingJob instance of this class, and health polling is skipped from then on.
     */
    private static boolean mIsMBSupported = true;
    /**
     * mBody, mTitle and mHeader hold the rows last built by isNormalReading; execute copies them
     * into PollingInfo right after calling it.
     */
    private String mBody = null;
    private String mTitle = null;
    private String mHeader = null;
    /**
     * Column separator shared by the header and body rows, so each header column lines up with one
     * body cell.
     */
    private String mSplitToken = ",";

    /**
     * Memory, storage and RAID DAOs, each fetched lazily by its init method and then cached the
     * same way as mMonitorItems.
     */
    private IMemoryInfo mMemoryInfo = null;
    private IStorageInfo mStorageInfo = null;
    private IRaidControlDao mRaidControlDao = null;

    private static Logger logger = LoggerFactory
            .getLogger(PollingJob.class);

    /**
     * Overrides from Job. Do when the condition is met. See Quartz
     *
     * @param jobExecutionContext
     * @throws JobExecutionException
     */
    @Override
    public void execute(JobExecutionContext jobExecutionContext)
            throws JobExecutionException {
        // Makes the job class's loader the thread's context loader, so anything run during this
        // execution that loads classes or resources through the context loader sees this module's
        // classes.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        SchedulerContext schedulerContext = null;
        try {
            schedulerContext = jobExecutionContext.getScheduler().getContext();
        } catch (SchedulerException e) {
            logger.error("Fails to get context from Scheduler JobExecutionContext",
                    e);
        }
        // Without a scheduler context there is nowhere to read settings or publish results, so the
        // run ends after the logged error.
        if (null == schedulerContext) {
            return;
        }

        PollingInfo pi = (PollingInfo) schedulerContext
                .get("notification_info");
        // If nothing is stored under this key (QuartzUtil.POLLING_INFO_KEY holds the same string),
        // no polling is done at all.
        if (null != pi) {
            // Must run before the setters and puts below, because it fills mBody, mTitle and
            // mHeader and lazily creates the DAOs published next.
            boolean isOK = isNormalReading();

            pi.setBody(mBody);
            pi.setTitle(mTitle);
            pi.setHeader(mHeader);

            schedulerContext.put(PollingInfo.POLLING_MONITOR_ITEM, mMonitorItems);
            schedulerContext.put(PollingInfo.POLLING_MEMORY_ITEM, mMemoryInfo);
            schedulerContext.put(PollingInfo.POLLING_STORAGE_ITEM, mStorageInfo);
            schedulerContext.put(PollingInfo.POLLING_RAID_ITEM, mRaidControlDao);
            // Any warning or critical item hands the same PollingInfo to the mail, event-log and
            // syslog listeners; each listener reads only its own key, for example
            // SyslogJobListener uses notification_info_syslog.
            if (!isOK) {
                logger.debug("Some monitored items are critical!");

                schedulerContext.put("notification_info_mail", pi);
                schedulerContext.put("notification_info_eventlog", pi);
                schedulerContext.put("notification_info_syslog", pi);
            } else{
                logger.debug("All monitored items are OK.");
            }

            // The logging listener's key is set on every run, whatever the outcome.
            schedulerContext.put("notification_info_logging", pi);
        }
    }

    /**
     * Returns true only when criticalCount stays zero. Warnings are counted as critical, so the
     * title's OK figure is checked minus warning-or-critical items: 12 checked with 1 warning and
     * 1 critical gives "Checked:12, Critical:2, OK:10". On the normal path every header column
     * gets exactly one body cell, with "N/A" for unmonitored items.
     */
    private boolean isNormalReading() {
        int checkedCount = 0;
        int criticalCount = 0;

        StringBuilder stringTitleBuilder = new StringBuilder();
        StringBuilder stringHeaderBuilder = new StringBuilder();
        StringBuilder stringBodyBuilder = new StringBuilder();

        // A single Date is formatted twice, so the date and time cells describe the same instant.
        Date date = new Date();
        Locale language = Locale.getDefault();
        SimpleDateFormat time_formatter = DateUtil.getDateFormat(language, "hour_min_second");
        SimpleDateFormat date_formatter = DateUtil.getDateFormat(language, "year_month_day");
        String strTime = time_formatter.format(date);
        String strDate = date_formatter.format(date);
        String strDateTime = strDate + " " + strTime;

        String ipAddress = null;

        try {
			// Commas become spaces, so a host with several addresses still fills a single Host
			// cell of the comma-separated row.
			ipAddress = NetUtils.getLocalNetworkIp().replace(",", " ");
		} catch (IOException e) {
            // An unresolvable address does not stop the poll; the literal UnknownHost is reported
            // instead.
            ipAddress = "UnknownHost";
		}

        // The first three columns are fixed; every later column is one polled item, with spaces in
        // names turned into underscores.
        stringHeaderBuilder.append("Date").append(mSplitToken).
                append("Time").append(mSplitToken).
                append("Host").append(mSplitToken);

        stringBodyBuilder.append(strDate).append(mSplitToken).
                append(strTime).append(mSplitToken).
                append(ipAddress).append(mSplitToken);

        if (initHealthDao()) {
            try {
                // Counts every item, monitored or not, so unmonitored items are included in
                // Checked and therefore in OK.
                checkedCount = mMonitorItems.getAllMonitorItems().size();

                for (ItemBean itemBean : (List<ItemBean>) (List) mMonitorItems.getAllMonitorItems()) {
                    stringHeaderBuilder.append(itemBean.getName().replace(" ", "_")).
                            append(mSplitToken);
                    if (itemBean.isMonitored()) {
                        // A monitored cell is the encoded reading with a state tag appended, for
                        // example a formatted fan reading followed by "(OK)".
                        stringBodyBuilder.append(encodeReading(itemBean));

                        switch (ExitCodeEnum.valueOf(itemBean.getState())) {
                            case OK:
                                stringBodyBuilder.append("(OK)").append(mSplitToken);
                                break;
                            case WARNING:
                                stringBodyBuilder.append("(Warning)").append(mSplitToken);
                                criticalCount++;
                                break;
                            case CRITICAL:
                                stringBodyBuilder.append("(Critical)").append(mSplitToken);
                                criticalCount++;
                                break;
                            // Any other state leaves the bare reading in the cell and is not
                            // counted as critical.
                            default:
                                stringBodyBuilder.append(mSplitToken);
                                break;
                        }
                    } else {
                        stringBodyBuilder.append("N/A").append(mSplitToken);
                    }
                }
            } catch (Exception e) {
                // A failure here abandons the whole poll. Memory, storage and RAID are not read,
                // the title carries the exception message, the body is the exception text, and the
                // false result makes execute notify every channel.
                logger.error("Exception occurred: " + e.getMessage());

                mTitle = stringTitleBuilder.append(strDateTime).
                        append(" host:").append(ipAddress).
                        append(" ").append(e.getMessage()).toString();
                mBody = e.toString();
                mHeader = stringHeaderBuilder.toString() + "\n";

                return false;
            }
        }

        if (initMemoryDao()) {
            // Correctable and uncorrectable error items get separate columns, suffixed (CECC) or
            // (UECC) in the header.
            List<ItemBean> cecList = mMemoryInfo.getCECCMemoryHealthItems();
            List<ItemBean> ueccList = mMemoryInfo.getUECCMemoryHealthItems();

            checkedCount += cecList.size() + ueccList.size();

            for (ItemBean itmbean : cecList) {
                stringHeaderBuilder.append((itmbean.getName() + "(CECC)").replace(" ", "_")).
                        append(mSplitToken);

                // Unlike health items, any non-OK state of a monitored memory item, a warning
                // included, is tagged "(Critical)" and counted.
                if (itmbean.isMonitored() && (ExitCodeEnum.OK.getValue() != itmbean.getState())) {
                    criticalCount++;

                    stringBodyBuilder.append(encodeReading(itmbean));
                    stringBodyBuilder.append("(Critical)").append(mSplitToken);
                } else if (itmbean.isMonitored() && (ExitCodeEnum.OK.getValue() == itmbean.getState())) {
                    stringBodyBuilder.append(encodeReading(itmbean));
                    stringBodyBuilder.append("(OK)").append(mSplitToken);
                } else {
                    stringBodyBuilder.append("N/A").append(mSplitToken);
                }
            }

            for (ItemBean itmbean : ueccList) {
                stringHeaderBuilder.append((itmbean.getName() + "(UECC)").replace(" ", "_")).
                        append(mSplitToken);

                if (itmbean.isMonitored() && (ExitCodeEnum.OK.getValue() != itmbean.getState())) {
                    criticalCount++;

                    stringBodyBuilder.append(encodeReading(itmbean));
                    stringBodyBuilder.append("(Critical)").append(mSplitToken);
                } else if (itmbean.isMonitored() && (ExitCodeEnum.OK.getValue() == itmbean.getState())) {
                    stringBodyBuilder.append(encodeReading(itmbean));
                    stringBodyBuilder.append("(OK)").append(mSplitToken);
                } else {
                    stringBodyBuilder.append("N/A").append(mSplitToken);
                }
            }
        }

        if (initStorageDao()) {
            // Storage items for id 0 follow the same OK-or-Critical rule as memory.
            List<ItemBean> storageList = mStorageInfo.getStoragesById(0);

            checkedCount += storageList.size();
            for (ItemBean bean : storageList) {
                stringHeaderBuilder.append(bean.getName().replace(" ", "_")).append(mSplitToken);

                if (bean.isMonitored() && (ExitCodeEnum.OK.getValue() != bean.getState())) {
                    criticalCount++;

                    stringBodyBuilder.append(encodeReading(bean));
                    stringBodyBuilder.append("(Critical)").append(mSplitToken);
                } else if (bean.isMonitored() && (ExitCodeEnum.OK.getValue() == bean.getState())) {
                    stringBodyBuilder.append(encodeReading(bean));
                    stringBodyBuilder.append("(OK)").append(mSplitToken);
                } else {
                    stringBodyBuilder.append("N/A").append(mSplitToken);
                }
            }
        }

        if (initRIADDao()) {
            List<AdapterBean> adapterList = mRaidControlDao.getAdapters(0);

            // Each adapter adds one to Checked for its BBU column, and each listed drive or device
            // adds one more.
            checkedCount += adapterList.size();
            for (AdapterBean adapter : adapterList) {
                String adaptername = StringUtil.apendStrings("RAID Adapter ", adapter.getAdapterId() + "");

                stringHeaderBuilder.
                        append(StringUtil.apendStrings(adaptername, " BBU").replace(" ", "_")).append(mSplitToken);

                // The BBU cell is filled only when both the adapter and its BBU are monitored. A
                // critical BBU reads "Absent" when the BBU text is "absent" in any letter case,
                // and "Fail" otherwise.
                if (adapter.isMonitored() && adapter.isBBUMonitored()) {
                    switch (ExitCodeEnum.valueOf(adapter.getBbuStatus())) {
                        case OK:
                            stringBodyBuilder.append("Good(OK)").append(mSplitToken);
                            break;

                        case CRITICAL:
                            if (adapter.getBbu().toLowerCase(Locale.ENGLISH).equals("absent")) {
                                stringBodyBuilder.append("Absent(Critical)").append(mSplitToken);
                            } else {
                                stringBodyBuilder.append("Fail(Critical)").append(mSplitToken);
                            }
                            criticalCount++;
                            break;

                        // Any state other than OK or CRITICAL, a warning included, is shown as
                        // "Bad(Critical)" and counted.
                        default:
                            stringBodyBuilder.append("Bad(Critical)").append(mSplitToken);
                            criticalCount++;
                            break;
                    }
                } else {
                    stringBodyBuilder.append("N/A").append(mSplitToken);
                }

                List<VirtualDriveBean> vdlist = mRaidControlDao.getVirtualDrives(0, adapter.getAdapterId());

                checkedCount += vdlist.size();
                for (VirtualDriveBean vdbean : vdlist) {
                    stringHeaderBuilder.append(
                            StringUtil.apendStrings(adaptername, " VD", String.valueOf(vdbean.getVdId())).
                            replace(" ", "_")).
                            append(mSplitToken);

                    // Drive cells depend only on the adapter's monitored flag; no per-drive flag
                    // is consulted.
                    if (adapter.isMonitored()) {
                        switch (ExitCodeEnum.valueOf(vdbean.getStatus())) {
                            case OK:
                                stringBodyBuilder.append("Optimal(OK)").append(mSplitToken);
                                break;

                            case WARNING:
                                // A warning whose state text contains "partially" in any letter
                                // case is labelled Partially Degraded; both degraded labels count
                                // toward criticalCount.
                                if (vdbean.getState().toLowerCase(Locale.ENGLISH).indexOf("partially") > -1) {
                                    stringBodyBuilder.append("Partially Degraded(Warning)").append(mSplitToken);
                                } else {
                                    stringBodyBuilder.append("Degraded(Warning)").append(mSplitToken);
                                }
                                criticalCount++;
                                break;

                            case CRITICAL:
                                stringBodyBuilder.append("Offline(Critical)").append(mSplitToken);
                                criticalCount++;
                                break;

                            default:
                                stringBodyBuilder.append("Bad(Critical)").append(mSplitToken);
                                criticalCount++;
                                break;
                        }
                    } else {
                        stringBodyBuilder.append("N/A").append(mSplitToken);
                    }
                }

                List<PhysicalDeviceBean> pdlist = mRaidControlDao.getPhyDevices(0, adapter.getAdapterId());

                checkedCount += pdlist.size();
                for (PhysicalDeviceBean pdbean : pdlist) {
                    stringHeaderBuilder.append(
                            StringUtil.apendStrings(adaptername, " Slot", String.valueOf(pdbean.getSlotNumber())).
                            replace(" ", "_")).
                            append(mSplitToken);

                    if (adapter.isMonitored()) {
                        // Physical drives have two outcomes only: OK shows Good, and anything else
                        // shows Bad and is counted.
                        switch (ExitCodeEnum.valueOf(pdbean.getStatus())) {
                            case OK:
                                stringBodyBuilder.append("Good(OK)").append(mSplitToken);
                                break;

                            default:
                                stringBodyBuilder.append("Bad(Critical)").append(mSplitToken);
                                criticalCount++;
                                break;
                        }
                    } else {
                        stringBodyBuilder.append("N/A").append(mSplitToken);
                    }
                }

                // Global devices use the same "Slot" column naming and the same two-outcome rule
                // as physical drives.
                List<PhysicalDeviceBean> hspblist = mRaidControlDao.getGlobalDevices(0, adapter.getAdapterId());

                checkedCount += hspblist.size();
                for (PhysicalDeviceBean hspbbean : hspblist) {
                    stringHeaderBuilder.append(
                            StringUtil.apendStrings(adaptername, " Slot", String.valueOf(hspbbean.getSlotNumber())).
                            replace(" ", "_")).
                            append(mSplitToken);
                    if (adapter.isMonitored()) {
                        switch (ExitCodeEnum.valueOf(hspbbean.getStatus())) {
                            case OK:
                                stringBodyBuilder.append("Good(OK)").append(mSplitToken);
                                break;

                            default:
                                stringBodyBuilder.append("Bad(Critical)").append(mSplitToken);
                                criticalCount++;
                                break;
                        }
                    } else {
                        stringBodyBuilder.append("N/A").append(mSplitToken);
                    }
                }
            }
        }

        stringTitleBuilder.append(strDateTime).
                append(" host:").append(ipAddress).
                append(" Checked:").append(checkedCount).
                append(", Critical:").append(criticalCount).
                append(", OK:").append(checkedCount - criticalCount);

        // Each stored string ends with a newline.
        mTitle = stringTitleBuilder.toString() + "\n";
        mBody = stringBodyBuilder.toString() + "\n";
        mHeader = stringHeaderBuilder.toString() + "\n";

        if (0 == criticalCount) {
            return true;
        }

        return false;
    }

    /**
     * Formats a reading by sensor type. Fan, voltage and any unlisted type use the shared English
     * formatter. Power and the CECC/UECC counters append the raw double. Switches, and
     * temperatures flagged as text, use the description. Storage shows "Bad" for any reading above
     * 0.0 and "Good" otherwise, so 2.0 gives Bad and 0.0 gives Good.
     */
    private String encodeReading(ItemBean bean) {
        StringBuilder strValueBuilder = new StringBuilder();

        switch (MonitorItemOperatorEnum.valueOf(bean.getSensorType())) {
            case FAN:
                strValueBuilder.append(HealthOutputFormatter.READING_FORMATTER_EN.format(bean.getReading()));
                break;
            case VOLTAGE:
                strValueBuilder.append(HealthOutputFormatter.READING_FORMATTER_EN.format(bean.getReading()));
                break;
            case TEMP:
                double reading = bean.getReading();

                if (bean.isThermalText()) {
                    strValueBuilder.append(bean.getDesc());
                } else {
                    strValueBuilder.append(HealthOutputFormatter.READING_FORMATTER_EN.format(reading));
                }

                break;
            case SWITCH:
                strValueBuilder.append(bean.getDesc());
                break;
            case POWER:
                strValueBuilder.append(String.valueOf(bean.getReading()));
                break;
            case STORAGE:
                strValueBuilder.append(0.0 < bean.getReading() ? "Bad" : "Good");
                break;
            case CECC:
                strValueBuilder.append(bean.getReading());
                break;
            case UECC:
                strValueBuilder.append(bean.getReading());
                break;
            default:
                strValueBuilder.append(HealthOutputFormatter.READING_FORMATTER_EN.format(bean.getReading()));
                break;
        }
        return strValueBuilder.toString();
    }

    /**
     * Init Health Dao
     *
     * @return
     */
    private boolean initHealthDao() {
        // Once a missing motherboard model has been seen, health polling is skipped without
        // touching the service locator again.
        if (!mIsMBSupported) {
            return false;
        }

        // A cached DAO is treated as usable without checking its error flag again.
        if (null != mMonitorItems) {
            return true;
        }

        ServiceLocator.getInstance();
        mMonitorItems = (IMonitorItem) ServiceLocator.getService("healthDao");
        // Every reported exception is logged. The loop stops at the first missing-motherboard
        // exception; this call still answers from the error flag, but every later call returns
        // false through the static flag.
        for (Exception ex : (List<Exception>) (List) mMonitorItems.dumpExceptions()) {
            logger.error("Fails to initial DAO for polling.", ex);
            if (ex instanceof MotherboardModelNotExistException) {
                mIsMBSupported = false;
                break;
            }
        }
        logger.debug("isMBSupported = {}", mIsMBSupported);

        //Health is not supported on this platform, so skip the polling
        return !mMonitorItems.isErrorFlag();
    }

    /**
     * Init Memory Dao
     *
     * @return
     */
    private boolean initMemoryDao() {
        // Unlike the other init methods, this one rechecks the memory DAO's monitored flag on
        // every poll, so memory polling can turn on or off between runs.
        if (null != mMemoryInfo) {
            return mMemoryInfo.isMonitored();
        }
        ServiceLocator.getInstance();
        mMemoryInfo = (IMemoryInfo) ServiceLocator.getService("memoryDao");

        //Memory is not supported on this platform, so skip the polling
        return mMemoryInfo.isMonitored();
    }

    /**
     * Init Storage Dao
     *
     * @return
     */
    private boolean initStorageDao() {
        // Storage and RAID DAOs are always reported available; the lists they return decide what
        // gets polled.
        if (null != mStorageInfo) {
            return true;
        }
        ServiceLocator.getInstance();
        mStorageInfo = (IStorageInfo) ServiceLocator.getService("storageDao");
        return true;
    }

    /**
     * Init RIAD Dao
     *
     * @return
     */
    private boolean initRIADDao() {
        if (null != mRaidControlDao) {
            return true;
        }
        ServiceLocator.getInstance();
        mRaidControlDao = (IRaidControlDao) ServiceLocator.getService("raidControlDao");
        return true;
    }
}
