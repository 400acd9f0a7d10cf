/*
 * Adds system event history to the basic debug collection. During prepare it copies the instance's
 * events from the last three months into EventLogs.csv under the SSM home's SSMServer/syslog
 * folder, and cleanup deletes that copy. The DAO setters and setInstanceId must be called before
 * prepare runs.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.event.vo.SystemEventsBean;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.server.web.admin.log.component.SystemEventsDumper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.BidiMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collect system events data
 */
public class SystemEventDebugInfoProvider extends BasicDebugInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(SystemEventDebugInfoProvider.class);

    protected ISystemInfo systemInfo;
    private ISystemEventsDao systemEventsDao;
    private ISsmObjectsDao ssmObjectsDao;
    private int instanceId;

    /**
     * Set only after a successful dump, so it stays null when there are no events or the dump
     * fails, and cleanup then has nothing to delete.
     */
    private File eventLogFile;

    public SystemEventDebugInfoProvider() {
    }

    @Override
    protected void prepare() {
        // The base preparation runs before the event export.
        super.prepare();

        List<SystemEventsBean> systemEvents = getSystemEventBean();
        dumpSysEventLogsCsv(systemEvents);
    }

    @Override
    public void cleanUpInternal() {
        super.cleanUpInternal();

        // The file is deleted only if the export created it and it is still on disk.
        if (eventLogFile != null && eventLogFile.exists()) {
            FileUtil.deleteEx(eventLogFile.getAbsolutePath());
        }
    }

    /**
     * The window ends now and starts three calendar months earlier. When that day does not exist
     * in the earlier month, Calendar.add moves it to that month's last day.
     */
    private List<SystemEventsBean> getSystemEventBean() {
        Date startDate = new Date();
        Date endDate = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.MONTH, -3);
        startDate = calendar.getTime();

        return systemEventsDao.getSystemEvents(instanceId, startDate, endDate);
    }

    private void dumpSysEventLogsCsv(List<SystemEventsBean> aSystemEventsBean) {
        // A null or empty list writes no file and leaves eventLogFile unchanged.
        if (aSystemEventsBean == null || aSystemEventsBean.size() == 0) {
            logger.debug("No system events.");
            return;
        }

        try {
            logger.debug("System event size={}", aSystemEventsBean.size());
            // The target map turns event target ids into object names for the CSV through
            // ssmObjectsDao.
            File eventFile = SystemEventsDumper.systemEventsBeanToCSV(aSystemEventsBean, createMap(instanceId));
            if (eventFile == null) {
                logger.debug("Create system event file fail.");
                return;
            }

            // The destination path is fixed, so each run overwrites the previous EventLogs.csv.
            eventLogFile = new File(StringUtil.apendStrings(ssmHomePath,
                    File.separator,
                    "SSMServer",
                    File.separator,
                    "syslog",
                    File.separator, "EventLogs.csv"));
            FileUtil.copyFile(eventFile, eventLogFile);
        } catch (IOException e) {
            // An IOException is logged and preparation goes on without the event file.
            logger.error("", e);
        }
    }

    /**
     * Looks up target id-to-name pairs for this instance from ssmObjectsDao.
     */
    private BidiMap createMap(int instanceId) {
        return SystemEventsDumper.getTargetIdNameMap(instanceId, ssmObjectsDao);
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setSystemInfoDao(ISystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    public void setSystemEventsDao(ISystemEventsDao systemEventsDao) {
        this.systemEventsDao = systemEventsDao;
    }

    public void setSsmObjectsDao(ISsmObjectsDao ssmObjectsDao) {
        this.ssmObjectsDao = ssmObjectsDao;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public ISystemInfo getSystemInfoDao() {
        return systemInfo;
    }

    public ISystemEventsDao getSystemEventsDao() {
        return systemEventsDao;
    }

    public ISsmObjectsDao getSsmObjectsDao() {
        return ssmObjectsDao;
    }
}
