package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;

import java.util.List;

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
 * Check all scheduled ptpolicies periodically to enable and disable them on time.
 * 
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ScheduledPTPolicyHandlerJob implements InterruptableJob
{

    /**
     * Name of this Job handler.
     */
    private static final String mJobName = ScheduledPTPolicyHandlerJob.class
        .getName();

    /** Log object. */
    private static Logger logger = LoggerFactory
        .getLogger(ScheduledPTPolicyHandlerJob.class);

    /** Data access object. */
    private IDao mDao = DaoFactory.getDao();

    public IDao getDao()
    {
        return mDao;
    }

    public void setDao(IDao aDao)
    {
        mDao = aDao;
    }

    /** The flag to indicate the job is interrupted. */
    private volatile boolean mIsJobInterrupted = false;

    /** The thread executing this job. */
    private volatile Thread mThisThread;

    /**
     * The data map entries are looked up by the implementation class names (MonitorItemContextImp,
     * ActivePowerLimitContextImp), not the interface names, so whoever fills the map must use
     * those keys.
     */
    @Override
    public void execute(JobExecutionContext context)
        throws JobExecutionException
    {
        // For interruption
        mThisThread = Thread.currentThread();

        // Create a new instance for the plugin status.
        IPluginState pluginState = PluginFactory.createStatusInstance();

        // Step 1: Get persistent data from job detail.
        JobDetail jobDetail = context.getJobDetail();

        // Initialization
        ServerModelContextAdapter adapter = null;
        IMonitorItemContext monitorItemContext = null;
        IActivePowerLimitContext activePowerLimitContext = null;
        IExecResultCollector collector = null;
        try
        {
            /*
            * Retrieve all persistent data from job detail 
            */
            JobDataMap dataMap = jobDetail.getJobDataMap();

            // 1. Server Model
            adapter =
                (ServerModelContextAdapter)dataMap
                    .get(ServerModelContextAdapter.class.getName());

            // 2. Monitor Item Context
            monitorItemContext =
                (IMonitorItemContext)dataMap
                    .get(MonitorItemContextImp.class.getName());

            // 3. PT Policy Context
            activePowerLimitContext =
                (IActivePowerLimitContext)dataMap.get(ActivePowerLimitContextImp.class
                    .getName());

            // Pre-Check the persistent data at least
            Assert.notNull(adapter,
                "ServerModelContextAdapter should not be null");
            // Like the adapter check above, a null value throws IllegalArgumentException, which
            // the catch below turns into a CRITICAL state and a JobExecutionException.
            Assert.notNull(monitorItemContext,
                "IMonitorItemContext should not be null");
            Assert.notNull(activePowerLimitContext,
                "IActivePowerLimitContext should not be null");

            /*
            * Handle status of all scheduled ptpolicies of all hosts
            */
            List<IHostItem> ptSupportedHosts =
                PolicyUtil.getPTSupportedHosts(monitorItemContext);

            logger.info("PT Supported Host count = {}",
                ptSupportedHosts.size());

            // collector is reused: the host result is logged before the group check overwrites it.
            collector =
                PTPolicyEngine.getInstance().checkScheduledHostPolicy(
                    ptSupportedHosts);

            logger
                .info(
                    "The count of checking scheduled ptpolicy-> failed: {}, success: {}",
                    collector.getFailCount(), collector.getSuccessCount());

            /*
            * Handle status of all scheduled ptpolicies of all groups
            */
            collector =
                PTPolicyEngine.getInstance().checkScheduledGroupPolicy(
                    adapter.getPTPolicies(), activePowerLimitContext);

            logger
                .info(
                    "The count of checking group ptpolicy-> failed: {}, success: {}",
                    collector.getFailCount(), collector.getSuccessCount());

        } catch (Throwable e)
        {
            // SLF4J treats the trailing Throwable as the exception, so only mJobName fills the
            // placeholder.
            logger.error("[{} job] exception:", mJobName, e);
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
            pluginState.setSummary(e.getMessage());
            throw new JobExecutionException(e);
        } finally
        {
            // When the run was interrupted, the plugin state is not stored, and the one from the
            // previous run stays in the data map.
            if (mIsJobInterrupted)
            {
                logger.debug("[{} job] did not complete.", mJobName);
            } else
            {
                // 1. Update the end date of executing this job.
                pluginState.setEndDate();
                // Stored under the interface name; with @PersistJobDataAfterExecution Quartz saves
                // this map back, so the next run and other readers see this state.
                jobDetail.getJobDataMap().put(IPluginState.class.getName(),
                    pluginState);
            } // End of if (mIsJobInterrupted)
        } // End of try catch finally block
    }

    /**
     * The flag is set before the thread is interrupted, so execute's finally sees it even when the
     * thread interrupt has no effect on the running code.
     */
    @Override
    public void interrupt() throws UnableToInterruptJobException
    {
        mIsJobInterrupted = true;
        // mThisThread is still null if execute has not started, and then only the flag is set.
        if (mThisThread != null)
        {
            mThisThread.interrupt();
        } // End of if (mThisThread != null)
    }
}
