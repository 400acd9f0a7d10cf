/*
 * Runs as a Quartz job that reads health sensors, memory error counters, storage items and RAID
 * adapters. It renders them as one comma-separated header row, one value row and a summary title,
 * then hands the result to listeners through the scheduler context. execute fetches the shared
 * PollingInfo from the context and calls isNormalReading to fill mTitle, mBody and mHeader. It
 * then copies those strings into PollingInfo and publishes the four DAOs and the info object under
 * fixed context keys. isNormalReading looks up each DAO lazily through the init methods and
 * formats each sensor value with encodeReading. Concurrent runs of the job are disallowed, so one
 * run's writes to the context finish before the next run starts.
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
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * Polls the monitored health, memory, storage and RAID items and publishes
 * the readings to the scheduler context for the notification listeners.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class PollingJob implements Job {

    /**
     * Health sensor DAO, looked up once per instance by initHealthDao and then reused; it is also
     * published to the scheduler context on each run.
     */
    private IMonitorItem  mMonitorItems      = null;
    /**
     * Static, so it outlives job instances: once a MotherboardModelNotExistException is seen, the
     * health section is skipped on every later run in this class loader.
     */
    private static boolean mIsMBSupported        = true;
    /**
     * Results of the last isNormalReading call, each ending in a newline: mBody is the value row
     * (or the exception text), mTitle the summary line and mHeader the column names.
     */
    private String        mBody              = null;
    private String        mTitle             = null;
    private String        mHeader            = null;
    /**
     * Column separator for both rows; the host string has its commas swapped for spaces so it
     * stays in one column.
     */
    private String        mSplitToken        = ",";

    /**
     * Memory, storage and RAID DAOs, each fetched lazily by its init method and kept for later
     * calls on this instance.
     */
    private IMemoryInfo            mMemoryInfo          = null;
    private IStorageInfo           mStorageInfo         = null;
    private IRaidControlDao mRaidControlDao = null;

    private static Logger logger       = LoggerFactory.getLogger(PollingJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        // Makes any class loading through the thread's context loader during this run use the
        // loader that loaded this job, not the scheduler thread's own loader.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        SchedulerContext mSchedulerContext = null;
        try {
            mSchedulerContext = context.getScheduler().getContext();
        } catch (SchedulerException e) {
            logger.error("Fails to get context from Scheduler JobExecutionContext", e);
        }

        // If the scheduler context can't be read, the error has been logged and the run ends
        // without polling or publishing anything.
        if (null == mSchedulerContext){
            return;
        }

        // Reads the shared PollingInfo; when nothing is stored under this key, the run does
        // nothing at all, not even polling.
        PollingInfo info = (PollingInfo)mSchedulerContext.get(QuartzUtil.POLLING_INFO_KEY);

        if (null != info){
            // Must run before the setters, because it is what fills mBody, mTitle and mHeader;
            // those fields are still null until it has run on this instance.
            boolean isNormalReading = isNormalReading();
            info.setBody(mBody);
            info.setTitle(mTitle);
            info.setHeader(mHeader);

            // The DAOs are published even when their init method returned false, so a consumer may
            // find a null health DAO here once the board is marked unsupported.
            mSchedulerContext.put(PollingInfo.POLLING_MONITOR_ITEM, mMonitorItems);
            mSchedulerContext.put(PollingInfo.POLLING_MEMORY_ITEM, mMemoryInfo);
            mSchedulerContext.put(PollingInfo.POLLING_STORAGE_ITEM, mStorageInfo);
            mSchedulerContext.put(PollingInfo.POLLING_RAID_ITEM, mRaidControlDao);

            // Mail and event-log entries are written only when at least one item is bad. This
            // method never removes them, so an entry from an earlier bad run stays in the context
            // after a later normal run; the logging entry is written on every run.
            if (!isNormalReading) {
                logger.debug("Some monitored items are critical!");
                mSchedulerContext.put("notification_info_mail", info);
                mSchedulerContext.put("notification_info_eventlog", info);
            }
            else {
                logger.debug("All monitored items are OK.");
            }
            mSchedulerContext.put("notification_info_logging", info);
        }
    }

    /**
     * Builds the header and body rows across four sections in a fixed order: health, memory,
     * storage, RAID. Every listed item adds to checkedItemCount and every non-OK one adds to
     * badItemCount. The method returns true only when badItemCount ends at zero. The columns stay
     * aligned because each item appends exactly one header cell and one body cell.
     */
    private boolean isNormalReading() {

        int checkedItemCount = 0;
        int badItemCount = 0;
        StringBuilder allItemStates = new StringBuilder();
        StringBuilder headerBuilder = new StringBuilder();
        StringBuilder bodyBuilder = new StringBuilder();

        Date now = new Date();
        // Date and time are formatted with the default locale, so their text depends on the host's
        // locale settings.
        SimpleDateFormat timeFormat = DateUtil.getDateFormat(Locale.getDefault(), "hour_min_second");
        SimpleDateFormat dateFormat = DateUtil.getDateFormat(Locale.getDefault(), "year_month_day");
        String time = timeFormat.format(now);
        String date = dateFormat.format(now);
        String dateTime = date + " " + time;
        // Falls back to UnknownHost when the local address lookup throws IOException; commas in
        // the result are replaced with spaces so the value stays in the single Host column.
        String hostName = null;
        try {
            hostName = NetUtils.getLocalNetworkIp().replace(",", " ");
        } catch (IOException e) {
            hostName = "UnknownHost";
        }

        // Both rows start with the same three leading columns, and every cell, including the last,
        // is followed by the separator.
        headerBuilder.append("Date").append(mSplitToken).append("Time").append(mSplitToken).append("Host").append(mSplitToken);
        bodyBuilder.append(date).append(mSplitToken).append(time).append(mSplitToken).append(hostName).append(mSplitToken);

        // Skipped entirely when the health DAO is unavailable or the board is marked unsupported;
        // the memory, storage and RAID sections still run.
        if (initHealthDao()){

            try {
                // Every health item counts as checked, including unmonitored ones shown as N/A, so
                // those add to the OK total in the title.
                checkedItemCount = mMonitorItems.getAllMonitorItems().size();

                for (ItemBean bean : mMonitorItems.getAllMonitorItems()) {

                    headerBuilder.append(bean.getName().replace(" ", "_")).append(mSplitToken);

                    if (bean.isMonitored()){
                        bodyBuilder.append(encodeReading(bean));

                        // WARNING and CRITICAL both count as bad, and any other state is shown as
                        // Critical. Example: a monitored TEMP item named CPU Temp with reading
                        // 45.0 and state OK adds the header cell CPU_Temp and the body cell
                        // 45.0(OK).
                        switch (ExitCodeEnum.valueOf(bean.getState())) {
                            case OK:
                                bodyBuilder.append("(OK)").append(mSplitToken);
                                break;
                            case WARNING:
                                bodyBuilder.append("(Warning)").append(mSplitToken);
                                badItemCount++;
                                break;
                            case CRITICAL:
                                bodyBuilder.append("(Critical)").append(mSplitToken);
                                badItemCount++;
                                break;
                            default:
                                bodyBuilder.append("(Critical)").append(mSplitToken);
                                badItemCount++;
                        }
                    }
                    else{
                        bodyBuilder.append("N/A").append(mSplitToken);
                    }
                }
            } catch (Exception e) {
                StringBuilder title = new StringBuilder();
                logger.error("Exception occurred: "+e.getMessage());
                title.append(dateTime).append(" host:").append(hostName).append(" ").append(e.getMessage());
                mTitle = title.toString();
                mBody = e.toString();
                mHeader = headerBuilder.toString() + "\n";
                return false;
            }

        }


        // Runs only when the memory DAO reports itself monitored. Each correctable and
        // uncorrectable item gets a (CECC) or (UECC) suffix on its header cell, and any monitored
        // non-OK state counts as Critical, with no Warning level.
        if (initMemoryDao()) {

            List<ItemBean> ceccMemory = mMemoryInfo.getCECCMemoryHealthItems();
            List<ItemBean> ueccMemory = mMemoryInfo.getUECCMemoryHealthItems();
            checkedItemCount += ceccMemory.size() + ueccMemory.size();

            for (ItemBean bean : ceccMemory) {

                headerBuilder.append((bean.getName() + "(CECC)").replace(" ", "_")).append(mSplitToken);

                if (bean.isMonitored() && ExitCodeEnum.OK.getValue() != bean.getState() ) {
                    badItemCount++;
                    bodyBuilder.append(encodeReading(bean));
                    bodyBuilder.append("(Critical)").append(mSplitToken);
                }
                else if (bean.isMonitored() &&  ExitCodeEnum.OK.getValue() == bean.getState() ){
                    bodyBuilder.append(encodeReading(bean));
                    bodyBuilder.append("(OK)").append(mSplitToken);
                }
                else{
                    bodyBuilder.append("N/A").append(mSplitToken);
                }
            }

            for (ItemBean bean : ueccMemory) {
                headerBuilder.append((bean.getName() + "(UECC)").replace(" ", "_")).append(mSplitToken);

                if (bean.isMonitored() && ExitCodeEnum.OK.getValue() != bean.getState() ) {
                    badItemCount++;
                    bodyBuilder.append(encodeReading(bean));
                    bodyBuilder.append("(Critical)").append(mSplitToken);
                }
                else if (bean.isMonitored() &&  ExitCodeEnum.OK.getValue() == bean.getState() ){
                    bodyBuilder.append(encodeReading(bean));
                    bodyBuilder.append("(OK)").append(mSplitToken);
                }
                else{
                    bodyBuilder.append("N/A").append(mSplitToken);
                }
            }
        }

        // Storage items come from id 0 and follow the same three-way rule as memory: monitored and
        // not OK is Critical, monitored and OK shows the reading, and unmonitored is N/A.
        if (initStorageDao()) {
            List<ItemBean> storages = mStorageInfo.getStoragesById(0);
            checkedItemCount = checkedItemCount + storages.size();
            for (ItemBean bean : storages) {
                headerBuilder.append(bean.getName().replace(" ", "_")).append(mSplitToken);

                if (bean.isMonitored() && ExitCodeEnum.OK.getValue() != bean.getState() ) {
                    badItemCount++;
                    bodyBuilder.append(encodeReading(bean));
                    bodyBuilder.append("(Critical)").append(mSplitToken);
                }
                else if (bean.isMonitored() &&  ExitCodeEnum.OK.getValue() == bean.getState() ){
                    bodyBuilder.append(encodeReading(bean));
                    bodyBuilder.append("(OK)").append(mSplitToken);
                }
                else{
                    bodyBuilder.append("N/A").append(mSplitToken);
                }
            }
        }

        // Each adapter adds one BBU column, then one column for each virtual drive, physical
        // device and global device, and each of these adds to checkedItemCount.
        if (initRIADDao()) {
            List<AdapterBean> adapters = mRaidControlDao.getAdapters(0);
            checkedItemCount = checkedItemCount + adapters.size();
            for (AdapterBean adapter : adapters) {

                String adapterName = StringUtil.apendStrings("RAID Adapter ", adapter.getAdapterId() + "");

                headerBuilder.append(StringUtil.apendStrings(adapterName, " BBU").replace(" ", "_"))
                .append(mSplitToken);

                // The BBU is shown only when both the adapter and its BBU are monitored; a WARNING
                // BBU status falls to the default branch and is reported as Bad(Critical).
                if (adapter.isMonitored() && adapter.isBBUMonitored()) {

                    switch (ExitCodeEnum.valueOf(adapter.getBbuStatus())) {
                        case OK:
                            bodyBuilder.append("Good(OK)").append(mSplitToken);
                            break;
                        case CRITICAL:
                            // A critical BBU is split by its BBU text, compared
                            // case-insensitively: absent gives Absent(Critical), and anything else
                            // gives Fail(Critical).
                            if (adapter.getBbu().toLowerCase().equals("absent")){
                                bodyBuilder.append("Absent(Critical)").append(mSplitToken);
                            }
                            else{
                                bodyBuilder.append("Fail(Critical)").append(mSplitToken);
                            }
                            badItemCount++;
                            break;
                        default:
                            bodyBuilder.append("Bad(Critical)").append(mSplitToken);
                            badItemCount++;
                    }
                }
                else {
                    bodyBuilder.append("N/A").append(mSplitToken);
                }



                List<VirtualDriveBean> vds = mRaidControlDao.getVirtualDrives(0, adapter.getAdapterId());
                checkedItemCount = checkedItemCount + vds.size();
                for (VirtualDriveBean vd : vds) {
                    headerBuilder.append(StringUtil.apendStrings(adapterName, " VD", String.valueOf(vd.getVdId())).replace(" ", "_")).append(mSplitToken);

                    // Drive and device columns depend only on the adapter being monitored, not on
                    // any flag of the drive itself.
                    if (adapter.isMonitored()) {

                        switch (ExitCodeEnum.valueOf(vd.getStatus())) {
                            case OK:
                                bodyBuilder.append("Optimal(OK)").append(mSplitToken);
                                break;
                            case WARNING:
                                // A warning whose state text contains partially, in any case, is
                                // labelled Partially Degraded; other warnings are labelled
                                // Degraded.
                                if(vd.getState().toLowerCase().indexOf("partially")>-1){
                                    bodyBuilder.append("Partially Degraded(Warning)").append(mSplitToken);
                                }
                                else{
                                    bodyBuilder.append("Degraded(Warning)").append(mSplitToken);
                                }
                                badItemCount++;
                                break;
                            case CRITICAL:
                                bodyBuilder.append("Offline(Critical)").append(mSplitToken);
                                badItemCount++;
                                break;
                            default:
                                bodyBuilder.append("Bad(Critical)").append(mSplitToken);
                                badItemCount++;
                        }
                    }
                    else {
                        bodyBuilder.append("N/A").append(mSplitToken);
                    }
                }

                List<PhysicalDeviceBean> phyDevices = mRaidControlDao.getPhyDevices(0, adapter.getAdapterId());
                checkedItemCount = checkedItemCount + phyDevices.size();

                for (PhysicalDeviceBean devices : phyDevices) {
                    // Physical devices have only two outcomes: OK is Good, and every other status
                    // counts as Bad(Critical).
                    headerBuilder.append(StringUtil.apendStrings(adapterName, " Slot", String.valueOf(devices.getSlotNumber())).replace(" ", "_")).append(mSplitToken);


                    if (adapter.isMonitored()) {
                        switch (ExitCodeEnum.valueOf(devices.getStatus())) {
                            case OK:
                                bodyBuilder.append("Good(OK)").append(mSplitToken);
                                break;
                            default:
                                bodyBuilder.append("Bad(Critical)").append(mSplitToken);
                                badItemCount++;
                        }
                    }
                    else {
                        bodyBuilder.append("N/A").append(mSplitToken);
                    }
                }

                List<PhysicalDeviceBean> globalDevices = mRaidControlDao.getGlobalDevices(0, adapter.getAdapterId());
                checkedItemCount = checkedItemCount + globalDevices.size();

                // Global devices are listed after the adapter's physical devices, with the same
                // Slot header form and the same Good/Bad rule.
                for (PhysicalDeviceBean devices : globalDevices) {
                    headerBuilder.append(StringUtil.apendStrings(adapterName, " Slot", String.valueOf(devices.getSlotNumber())).replace(" ", "_")).append(mSplitToken);

                    if (adapter.isMonitored()) {
                        switch (ExitCodeEnum.valueOf(devices.getStatus())) {
                            case OK:
                                bodyBuilder.append("Good(OK)").append(mSplitToken);
                                break;
                            default:
                                bodyBuilder.append("Bad(Critical)").append(mSplitToken);
                                badItemCount++;
                        }
                    }
                    else {
                        bodyBuilder.append("N/A").append(mSplitToken);
                    }
                }
            }
        }

        // Example title: 5 checked items with 1 Warning and 1 Critical read Checked:5, Critical:2,
        // OK:3, because warnings are counted in the Critical figure.
        allItemStates
        .append(dateTime)
        .append(" host:")
        .append(hostName)
        .append(" Checked:")
        .append(checkedItemCount)
        .append(", Critical:")
        .append(badItemCount)
        .append(", OK:")
        .append(checkedItemCount - badItemCount);

        // Each stored string ends with a newline after its trailing separator.
        mTitle = allItemStates.toString() + "\n";
        mBody = bodyBuilder.toString() + "\n";
        mHeader = headerBuilder.toString() + "\n";

        if (0 == badItemCount) {
            return true;
        }

        return false;
    }

    /**
     * Turns one item's reading into display text according to its sensor type; the caller appends
     * the (state) suffix and the separator.
     */
    private String encodeReading(ItemBean item) {

        StringBuilder reading = new StringBuilder();

        switch (MonitorItemOperatorEnum.valueOf(item.getSensorType())) {
            case FAN:
                reading.append(String.valueOf(item.getReading()));
                break;
            case VOLTAGE:
                // Keeps at most two decimals and drops trailing zeros, so 5.0 prints as 5 and 1.25
                // as 1.25.
                reading.append(new DecimalFormat("0.##").format(item.getReading()));
                break;
            case TEMP:
                double d = item.getReading();
                // Thermal-text items show their description instead of the numeric reading.
                if (item.isThermalText()) {
                    reading.append(item.getDesc());
                }
                else {
                    reading.append(d);
                }
                break;
            case SWITCH:
                // Switch readings map 0 to Good, and 1 to Discharging when the source is 2 or to
                // Missing otherwise; any other value is Bad.
                String status = "Bad";
                if (0 == item.getReading()) {
                    status = "Good";
                } else if (1 == item.getReading()) {
                    status = item.getSource() == 2 ? "Discharging" : "Missing";
                }
                reading.append(status);
                break;
            case POWER:
                reading.append(String.valueOf(item.getReading()));
                break;
            case STORAGE:
                // Reuses the status variable declared in the SWITCH case, which stays in scope
                // across the switch block; any reading above 0 is Bad, and 0 or below is Good.
                status = 0 < item.getReading() ? "Bad" : "Good";
                reading.append(status);
                break;
            case CECC:
                reading.append(item.getReading());
                break;
            case UECC:
                reading.append(item.getReading());
                break;
            default:
                reading.append(String.valueOf(item.getReading()));
                break;
        }

        return reading.toString();

    }

    /**
     * Returns false without any lookup once the board is marked unsupported. On the first lookup
     * it logs every exception the DAO collected and clears the static flag on a
     * MotherboardModelNotExistException. It then reports success only if the DAO's error flag is
     * clear. Later calls on the same instance return true without checking that flag again.
     */
    private boolean initHealthDao() {

        if (!mIsMBSupported) {
            return false;
        }

        if (null == mMonitorItems) {
            ServiceLocator.getInstance();
            mMonitorItems = (IMonitorItem) ServiceLocator.getService("healthDao");
            for (Exception e : mMonitorItems.dumpExceptions()) {

                logger.error("Fails to initial DAO for polling.", e);
                if ((e instanceof MotherboardModelNotExistException)) {
                    mIsMBSupported = false;
                    break;
                }
            }
            logger.debug("isMBSupported = {}", Boolean.valueOf(mIsMBSupported));
            return !mMonitorItems.isErrorFlag();
        }

        return true;
    }

    /**
     * Unlike the other init methods, this one re-reads isMonitored on every call, so the memory
     * section follows the DAO's current monitored setting.
     */
    private boolean initMemoryDao() {

        if (null != mMemoryInfo) {
            return mMemoryInfo.isMonitored();
        }

        ServiceLocator.getInstance();
        mMemoryInfo = (IMemoryInfo) ServiceLocator.getService("memoryDao");
        return mMemoryInfo.isMonitored();
    }

    /**
     * The storage and RAID lookups always report success, so those sections depend only on what
     * their DAO lists.
     */
    private boolean initStorageDao() {
        if (null != mStorageInfo) {
            return true;
        }

        ServiceLocator.getInstance();
        mStorageInfo = (IStorageInfo) ServiceLocator.getService("storageDao");
        return true;
    }

    private boolean initRIADDao() {
        if (null != mRaidControlDao) {
            return true;
        }

        ServiceLocator.getInstance();
        mRaidControlDao = (IRaidControlDao) ServiceLocator.getService("raidControlDao");
        return true;
    }

}
