/*
 * Quartz job that reconciles PT policies each time it fires. It reads a server model adapter, a
 * monitor item context and an active power limit context from the job data map, syncs host
 * policies and then group policies through the PTPolicyEngine singleton, and clears policies on
 * PT-supported hosts covered by neither. On success it marks the scheduler context DONE, and
 * unless interrupted it writes the plugin state and the last result collector back to the job data
 * map, which PersistJobDataAfterExecution keeps for the next run.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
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
 * Synchronizes host-based and group-based PT policies on the PT supported hosts
 * and clears the PT policies on the hosts that have neither.
 */

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class SyncPTPolicyJob implements InterruptableJob {
    private static Logger logger = LoggerFactory.getLogger(SyncPTPolicyJob.class);
    private static final String mJobName = SyncPTPolicyJob.class.getName();
    /**
     * Set by interrupt from another thread and read in the finally block, hence volatile.
     */
    private volatile boolean mIsJobInterrupted = false;
    /**
     * The thread running execute, kept so interrupt can interrupt it; it is null if interrupt
     * comes before execute starts.
     */
    private volatile Thread mThisThread;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        mThisThread = Thread.currentThread();
        logger.debug("Execute [{} job] start...Current time = {}", mJobName, new Date());

        IPluginState pluginState = PluginFactory.createStatusInstance();
        JobDetail jobDetail = context.getJobDetail();
        IExecResultCollector collector = null;
        try {
            JobDataMap dataMap = jobDetail.getJobDataMap();

            ServerModelContextAdapter adapter = (ServerModelContextAdapter) dataMap.get(ServerModelContextAdapter.class.getName());

            IMonitorItemContext monitorItemContext = (IMonitorItemContext)dataMap.get(MonitorItemContextImp.class.getName());

            IActivePowerLimitContext activePowerLimitContext = (IActivePowerLimitContext)dataMap.get(ActivePowerLimitContextImp.class.getName());

            // Spring's Assert throws IllegalArgumentException on null, which the catch below turns
            // into a JobExecutionException with a CRITICAL plugin state.
            Assert.notNull(adapter, "ServerModelContextAdapter should not be null");
            Assert.notNull(monitorItemContext, "IMonitorItemContext should not be null");
            Assert.notNull(activePowerLimitContext, "IActivePowerLimitContext should not be null");

            // Get PT supported hosts from monitor hosts
            List<IHostItem> ptSupportedHosts = PolicyUtil.getPTSupportedHosts(monitorItemContext);

            logger.debug("PT Supported Host count = {}", ptSupportedHosts.size());

            //Sync host PT policies
            collector = PTPolicyEngine.getInstance().syncHostPolicy(ptSupportedHosts, activePowerLimitContext);

            logger.info("The failed count of syncing host policy with SSM: {}", collector.getFailCount());
            logger.info("The success count of syncing host policy with SSM: {}", collector.getSuccessCount());

            // Takes the key of each result in the host-sync collector; each key must be an
            // IHostObject or the cast fails.
            List<IHostObject> hosts4HostPolicy = getHostsAfterSyncingPTPolicy(collector);

            logger.debug("Total {} hosts have host ptpolicy.", hosts4HostPolicy.size());

            //Sync group PT policies
            collector = PTPolicyEngine.getInstance().syncGroupPolicy(adapter.getPTPolicies(), monitorItemContext, activePowerLimitContext);

            logger.info("The failed count of syncing group policy with SSM: {}", collector.getFailCount());
            logger.info("The success count of syncing group policy with SSM: {}", collector.getSuccessCount());

            Collection<IHostObject> hosts4GroupPolicy = PolicyUtil.getAppliedHostsFromPTPolicy(adapter.getPTPolicies());

            logger.debug("Total {} hosts have group ptpolicy.", hosts4GroupPolicy.size());

            // Removes hosts from ptSupportedHosts itself and returns that same list, so after this
            // call it no longer holds every PT-supported host.
            List<IHostItem> toBeClearHosts = getHostsToBeClearPTPolicy(ptSupportedHosts, hosts4HostPolicy, hosts4GroupPolicy);

            logger.debug("Total {} hosts need to clear policy.", toBeClearHosts.size());

            //Clear PT policies on the hosts which don't need the PT policies including group and local
            PTPolicyEngine.getInstance().clearPTPolicyOnHost(toBeClearHosts);

            // Only reached when every step above succeeded, so DONE marks a completed sync.
            if (null != context.getScheduler()) {
                context.getScheduler().getContext().put(SyncPTPolicyJob.class.getName(), "DONE");
            }
        } catch (Throwable e) {
            logger.error("[{} job] exception:", mJobName, e);
            pluginState.setExitCode(ExitCodeEnum.CRITICAL);
            pluginState.setSummary(e.getMessage());
            pluginState.setEndDate();
            throw new JobExecutionException(e);
        } finally {
            // After an interrupt nothing is written back, and returning from finally also discards
            // any exception being rethrown from the catch block.
            if(mIsJobInterrupted) {
                logger.debug("[{} Job] did not complete.", mJobName);
                return;
            }

            // The collector stored below is the group-sync one because the variable was
            // reassigned; it is null if the failure came before the host sync returned.
            pluginState.setEndDate();

            //store the plugin state to the job detail
            jobDetail.getJobDataMap().put(IPluginState.class.getName(), pluginState);

            //store the sync results to the job detail
            jobDetail.getJobDataMap().put(IExecResultCollector.class.getName(), collector);
        }
    }

    private List<IHostObject> getHostsAfterSyncingPTPolicy(IExecResultCollector aCollector) {
        List<IHostObject> list = new LinkedList<IHostObject>();

        for(IExecResult result : aCollector.getResults()) {
            IHostObject hostObj = (IHostObject)result.getKey();
            list.add(hostObj);
        }

        return list;
    }

    private List<IHostItem> getHostsToBeClearPTPolicy(List<IHostItem> aPtSupportedHosts,
                                                     List<IHostObject> aHosts4HostPolicy, Collection<IHostObject> aHosts4GroupPolicy) {
        // union.contains relies on IHostObject equality, so hosts from the monitor items must
        // compare equal to those from the collector and the policies.
        Collection<IHostObject> union = SetUtil.union(aHosts4HostPolicy, aHosts4GroupPolicy);

        // A fixed-size list of nulls with the source's size, which Collections.copy needs because
        // it throws when the target is shorter; removing from the original while iterating this
        // copy avoids a ConcurrentModificationException.
        List<IHostItem> cloneHostItems = Arrays.asList(new IHostItem[aPtSupportedHosts.size()]);
        Collections.copy(cloneHostItems, aPtSupportedHosts);

        for(IHostItem hostItem : cloneHostItems ) {
            if(union.contains(hostItem.getObject())){
                aPtSupportedHosts.remove(hostItem);
            }
        }

        return aPtSupportedHosts;
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        // The flag is set before the thread interrupt so the finally block sees it when the
        // interrupt ends execute early.
        mIsJobInterrupted = true;
        if(mThisThread != null) {
            mThisThread.interrupt();
        }
    }
}
