/*
 * Keeps a per-instance server status record current through the server-history DAO and clears out
 * stale sumLog directories. init() runs at startup: it copies the stored start and end times into
 * a new history row, then resets every timestamp to now. Each scheduled execute and each call to
 * run() set the status-update and end times to now, so the end time tracks the latest heartbeat,
 * and that is what init() archives after a restart. init() and run() use the instance given to the
 * constructor, while execute resolves the instance by name from the JobDataMap.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IServerHistoryDao;
import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.history.vo.ServerStatusBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class HeartbeatJob implements InterruptableJob,Runnable{
    private static Logger logger = LoggerFactory.getLogger(HeartbeatJob.class);
    /**
     * Resolved once, when the class loads, and shared by every instance.
     */
    private static IDaoFactory ssmModel = (IDaoFactory) ServiceLocator
            .getService("ssmDataModel");
    private static final String mJobName = HeartbeatJob.class.getName();
    private IInstanceObject mInstanceObj = null;

    /**
     * Constructor for init() and run(). The no-argument one serves Quartz, where only execute is
     * used.
     */
    public HeartbeatJob(IInstanceObject aInstanceObj) {
        mInstanceObj = aInstanceObj;
    }

    public HeartbeatJob() {
    }

    public void init() {
        logger.info("Write a server startup heartbeat to database at {}",
                DateUtil.toDateTimeString(new Date()));
        initSaveToDB(mInstanceObj);
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        mThisThread = Thread.currentThread();
        IPluginState state = PluginFactory.createStatusInstance();
        IInstanceObject instanceObj;
        JobDetail jDetail = context.getJobDetail();
        try {
            JobDataMap dataMap = jDetail.getJobDataMap();
            ServerModelContextAdapter model = (ServerModelContextAdapter) dataMap
                    .get(ServerModelContextAdapter.class.getName());
            String instanceName = (String)dataMap.get(IDataMapConst.KEY_INSTANCE_NAME);
            instanceObj = model.getInstance(instanceName);


            logger.info("Write a server heartbeat to database at {}",
                    DateUtil.toDateTimeString(new Date()));
            // The heartbeat is written before cleanup, so an exception in cleanup does not stop
            // the heartbeat from being saved.
            saveToDB(instanceObj);

            //Delete expired SUM log directories.
            deleteSUMLogDirs();
        }catch (Throwable e) {
            logger.error("[{} job] exception:", mJobName, e);
            // Failures here are reported as CRITICAL and rethrown to Quartz.
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(e.getMessage());
            state.setEndDate();

            throw new JobExecutionException(e);

        } finally {
            // An interrupted run stores no state, and this return replaces any exception thrown in
            // the catch.
            if (mIsJobInterrupted) {
                logger.debug("[{} Job] did not complete.", mJobName);
                return;
            }
            state.setEndDate();
            jDetail.getJobDataMap().put(IPluginState.class.getName(), state);
        }
    }

    private void saveToDB(IInstanceObject aInstanceObj) {
        IServerHistoryDao serverDao = ssmModel
                .getDaoObject(IServerHistoryDao.class);

        Calendar cal = Calendar.getInstance();
        ServerStatusBean ssb = null;
        try {
            // If the lookup fails with DAOCheckException, a new record is built with every
            // timestamp set to now and blank event handlers.
            ssb = serverDao.getServerStateHistory(aInstanceObj.getId());
        } catch (DAOCheckException e) {
            logger.error("Access Service heartbeat fail:", e);
            ssb = new ServerStatusBean();
            ssb.setInstanceId(aInstanceObj.getId());
            ssb.setProgramStartTime(cal.getTime());
            ssb.setLastCommandCheck(cal.getTime());
            ssb.setLastLogRotation(cal.getTime());
            ssb.setGlobalHostEventHandler(" ");
            ssb.setGlobalServiceEventHandler(" ");
        }
        ssb.setStatusUpdateTime(cal.getTime());
        // The end time moves forward on every heartbeat, so after a crash the last heartbeat is
        // the recorded end.
        ssb.setProgramEndTime(cal.getTime());

        serverDao.saveOrUpdate(ssb);
    }

    /**
     * storageData to table
     */
    private void initSaveToDB(IInstanceObject aInstanceObj) {
        IServerHistoryDao serverDao = ssmModel
                .getDaoObject(IServerHistoryDao.class);
        ServerStatusBean ssb = null;

        try {
            // get ServiceHeartBeat
            ssb = serverDao.getServerStateHistory(aInstanceObj.getId());

            Calendar cal = Calendar.getInstance();
            ServerHistoryBean shb = new ServerHistoryBean();
            shb.setInstanceId(aInstanceObj.getId());
            // The history row keeps the previous run's start time and its last-heartbeat end time
            // before they are overwritten below.
            shb.setProgramStartTime(ssb.getProgramStartTime());
            shb.setProgramEndTime(ssb.getProgramEndTime());
            serverDao.save(shb);

            ssb.setProgramStartTime(cal.getTime());
            ssb.setProgramEndTime(cal.getTime());
            ssb.setStatusUpdateTime(cal.getTime());
            ssb.setLastCommandCheck(cal.getTime());
            ssb.setLastLogRotation(cal.getTime());
            ssb.setGlobalHostEventHandler(" ");
            ssb.setGlobalServiceEventHandler(" ");
            serverDao.saveOrUpdate(ssb);
        } catch (DAOCheckException ex) {
            // With no readable status record, no history row is written and a fresh status record
            // is saved.
            Calendar cal = Calendar.getInstance();
            ServerStatusBean ssb2 = new ServerStatusBean();

            ssb2.setInstanceId(aInstanceObj.getId());
            ssb2.setProgramStartTime(cal.getTime());
            ssb2.setProgramEndTime(cal.getTime());
            ssb2.setStatusUpdateTime(cal.getTime());
            ssb2.setLastCommandCheck(cal.getTime());
            ssb2.setLastLogRotation(cal.getTime());
            ssb2.setGlobalHostEventHandler(" ");
            ssb2.setGlobalServiceEventHandler(" ");

            serverDao.saveOrUpdate(ssb2);
        }
    }

    /**
     * Writes a server shutdown heartbeat.
     */
    @Override
    public void run() {
        logger.info("Write a server shutdown heartbeat to database at {}",
                DateUtil.toDateTimeString(new Date()));
        saveToDB(mInstanceObj);
    }

    private volatile boolean mIsJobInterrupted = false;
    private volatile Thread mThisThread;

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        mIsJobInterrupted = true;
        if (mThisThread != null) {
            mThisThread.interrupt();
        }
    }

    private void deleteSUMLogDirs() {
        // The path is relative, so it resolves against the working directory. listFiles returns
        // null when it is missing or cannot be read.
        final File[] logDirs = Paths.get("sumLog").toFile().listFiles(File::isDirectory);

        if (null == logDirs) {
            return;
        }

        Arrays.stream(logDirs).forEach(dir -> {

            BasicFileAttributes attr = null;

            try {
                attr = Files.readAttributes(dir.toPath(), BasicFileAttributes.class);
            }
            catch (IOException e) {
                // A directory whose attributes cannot be read is logged and skipped, and the rest
                // are still processed.
                logger.error("", e);
                return;
            }

            // 15 minutes is 900000 ms. A directory last modified 20 minutes ago is deleted, while
            // one modified 10 minutes ago is kept.
            long expireTime = 1000 * 60 * 15; /* 15 mins */
            long currentTime = System.currentTimeMillis();
            long lastModifyTime = attr.lastModifiedTime().toMillis();

            if (currentTime - lastModifyTime > expireTime) {
                FileUtil.deleteEx(dir.getAbsolutePath());
            }
        });
    }
}
