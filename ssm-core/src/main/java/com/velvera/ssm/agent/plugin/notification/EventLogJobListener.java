/*
 * Writes each status change that the base class reports as one line appended to a file named
 * Eventlog under the SD5 home path. A round runs only when both the polling info and the monitor
 * items are present in the scheduler context. RAID writers add level, size or raw-size details to
 * the display name before formatting it.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogJobListener extends AbstractJobListener {
    private static Logger logger = LoggerFactory.getLogger(EventLogJobListener.class);

    private File mEventLogFile;

    /**
     * Computed once when the listener is constructed, so later changes to the home path are not
     * picked up.
     */
    private String mLogPath = SD5HomeUtil.getSD5HomePath() + File.separatorChar + "Eventlog";

    @Override
    protected String getPollingInfoKey() {
        return "notification_info_eventlog";
    }

    @Override
    protected boolean isLogging(PollingInfo info, IMonitorItem item) {
        return (null != info && null != item) ? true : false;
    }

    @Override
    protected void writeToLog(PollingInfo info, ItemBean itemBean) {
        // items from sources 1 and 2 are logged only if they are switch items
        if ((itemBean.getSource() == 1) || (itemBean.getSource() == 2)) {
            if (itemBean.getSensorType() != MonitorItemOperatorEnum.SWITCH.getValue()) {
                return;
            }
        }
        // Any item that passes the switch filter is formatted into a single event-log line.
        String health = HealthOutputFormatter.toEventLogFormat(itemBean);
        writeToEventLogFile(health);
    }

    @Override
    protected void writeToRaidAdapterLog(PollingInfo info, AdapterBean adapterBean, String itemName) {
        writeToEventLogFile(HealthOutputFormatter.toRaidAdapterEventLog(adapterBean, itemName));
    }
    @Override
    protected void writeToRaidVDLog(PollingInfo info,VirtualDriveBean vdBean, String itemName) {
        // For example, the name becomes "RAID Adapter 1(P) - Virtual Drive 0(<raid level>,
        // <size>)" before formatting.
        String itemNameString = StringUtil.apendStrings(itemName, "(", vdBean.getRaidLevel(), ", ",vdBean.getVdSize(),")");
        writeToEventLogFile(HealthOutputFormatter.toRaidVDEventLog(vdBean, itemNameString));
    }
    @Override
    protected void writeToRaidPDLog(PollingInfo info, PhysicalDeviceBean pdBean, String itemName) {
        String itemNameString = StringUtil.apendStrings(itemName, "(", pdBean.getRawSize(), ")");
        writeToEventLogFile(HealthOutputFormatter.toRaidPDEventLog(pdBean, itemNameString));
    }

    /**
     * The file is reopened in append mode for every message, written with a CRLF ending and
     * flushed. The writer is closed in finally, even on failure. If creating the file fails, the
     * write is still attempted and its IOException is logged.
     */
    private void writeToEventLogFile(String msg) {
        mEventLogFile = new File(mLogPath);
        if (!mEventLogFile.exists()) {
            try {
                mEventLogFile.createNewFile();
            } catch (IOException e1) {
                logger.error("Create event log file failed. {}", e1.getMessage());
            }
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(mEventLogFile, true));
            writer.write(msg+"\r\n");
            writer.flush();
        } catch (IOException e) {
            logger.error("{}", e);
        } finally {
            Cleaner.close(writer);
        }

    }
}
