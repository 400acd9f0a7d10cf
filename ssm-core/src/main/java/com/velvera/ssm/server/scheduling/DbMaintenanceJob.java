/*
 * Quartz job that runs a data store instance's DB maintenance command as an external process.
 * execute reads the model adapter, instance name and timeout from the job data map, and builds the
 * command line by replacing macros. It records a start system event, runs the command through
 * PluginInvocater and stores the resulting plugin state in the job data map. The annotations make
 * Quartz keep data map changes between runs and never run two executions of the same job detail at
 * once.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.enums.SeverityEnum;
import com.velvera.ssm.common.enums.SystemEventEnum;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.macro.MacroHandler;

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
import org.springframework.util.Assert;

/**
 * The quartz job running the DB maintenance command of a data store instance.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class DbMaintenanceJob implements InterruptableJob {

    private static final String START_MSG = "Start to execute DB Maintenance job.";

    private static Logger logger = LoggerFactory.getLogger(DbMaintenanceJob.class);
    private static final String mJobName = DbMaintenanceJob.class.getName();


    /** Did we attempt to throttle this job? */
    private volatile boolean mIsJobInterrupted = false;
    private volatile Thread mThisThread;


    /**
     * The flag is checked only in finally, so an interrupted run stores no plugin state and writes
     * no stop event.
     */
    public void interrupt() throws UnableToInterruptJobException {
        mIsJobInterrupted = true;

        if (mThisThread != null) {
            mThisThread.interrupt();
        }

    }

    public void execute(JobExecutionContext context) throws JobExecutionException {

        mThisThread = Thread.currentThread();
        long init = System.currentTimeMillis();
        logger.info("Execute [{} job] start...Current time = {}", mJobName, new Date());

        // Pre-define reply object
        IPluginState pluginState = PluginFactory.createStatusInstance();

        // Obtain quartz job-data-map.
        //----------------------------
        JobDetail jobDetail = context.getJobDetail();

        String dataStoreInstanceName;
        // This stays null until the instance is resolved, and the stop event in finally depends on
        // it.
        IInstanceObject instanceObj = null;

        try {
            final JobDataMap dataMap = jobDetail.getJobDataMap();

            ServerModelContextAdapter adapter = (ServerModelContextAdapter) dataMap.get(ServerModelContextAdapter.class.getName());

            dataStoreInstanceName = (String)dataMap.get("instance_name");
            // Unboxing a missing entry throws NullPointerException, which is handled like any
            // other failure.
            final int timeout = (Integer)dataMap.get("KEY_DB_MAINTENANCE_CMD_TIMEOUT");

            logger.debug("The instance name is = {}", dataStoreInstanceName);


            // The adapter is queried before the asserts, so a null name reaches getInstance first.
            instanceObj = adapter.getInstance(dataStoreInstanceName);

            Assert.notNull(dataStoreInstanceName, "Instance name should not be null");
            Assert.notNull(instanceObj, "instanceObj in SSM Model should not be null");


            // Two passes: instance macros are replaced first, then argument macros from the
            // instance's command arguments are applied to that result.
            String exeCommand = MacroHandler.replaceMacros(instanceObj, instanceObj.getDbMaintenanceCommand().getCommandLine());
            exeCommand = MacroUtil.replaceArgumentMacros(exeCommand, instanceObj.getDbMaintenanceCommandWithArgs());

            logger.info("Execute exeCommand = {}, timeout = {}", exeCommand, timeout);

            // The start event is written before the command runs, so a failing command still
            // leaves a start event, and finally adds the matching stop event.
            DaoFactory.getDao().insertSystemEvent(-1, instanceObj.getId(),
                    SystemEventEnum.SSM_SERVER_DB_MAINTENANCE_START.getValue(), new Date(), START_MSG, SeverityEnum.INFO.getValue());

            // A timeout of 0 or less uses the overload without a timeout; a value of 300 is passed
            // to execute as is.
            if (timeout > 0) {
                pluginState = PluginInvocater.execute(exeCommand, timeout);
            } else {
                pluginState = PluginInvocater.execute(exeCommand);
            }

            logger.info("The result of executing [{} job] = {}, {}", mJobName, pluginState.getExitCode(), pluginState.getSummary());
        } catch (Throwable cause) {
            // On failure, the state becomes UNKNOWN with the cause's message and the cause is
            // rethrown. finally still stores that state and writes the stop event with the message
            // as its result.
            logger.error("[{} job] exception:", mJobName, cause);

            pluginState.setExitCode(ExitCodeEnum.UNKNOWN);
            pluginState.setSummary(cause.getMessage());
            pluginState.setEndDate();

            throw new JobExecutionException(cause);
        } finally {
            // Returning from finally here also discards any exception thrown from the catch block.
            if (mIsJobInterrupted) {
                logger.debug("[{} Job] did not complete.", mJobName);
                return;
            }

            // The end date is set again, so it replaces the one set in the catch block.
            pluginState.setEndDate();
            jobDetail.getJobDataMap().put(IPluginState.class.getName(), pluginState);
            logger.info("Execute DB Maintenance job End({} ms)", System.currentTimeMillis()-init);

            StringBuilder info = new StringBuilder();
            info.append("Stop executing DB Maintenance job, result=");
            info.append(pluginState.getSummary());
            // Reached after success and after failure, as long as the job was not interrupted and
            // the instance was obtained. The plugin summary becomes part of the stop message.
            if (instanceObj != null) {
                DaoFactory.getDao().insertSystemEvent(-1, instanceObj.getId(),
                        SystemEventEnum.SSM_SERVER_DB_MAINTENANCE_STOP.getValue(), new Date(), info.toString(),
                        SeverityEnum.INFO.getValue());
            }
        }

    }

}
